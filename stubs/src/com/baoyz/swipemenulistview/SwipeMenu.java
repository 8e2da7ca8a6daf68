package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SwipeMenuListView's SwipeMenu (com.baoyz.swipemenulistview): the items a row
 * reveals when swiped, for rows of one adapter view type.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();
    private final int viewType;

    /**
     * Takes the view type; the library's public constructor takes a Context.
     */
    SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    public int getViewType() {
        return viewType;
    }
}
