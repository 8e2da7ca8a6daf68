package com.baoyz.swipemenulistview;

/**
 * Stand-in for SwipeMenuListView's SwipeMenuCreator (com.baoyz.swipemenulistview): fills the menu
 * of a row; called once per row view, with the row's adapter view type in the menu.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
