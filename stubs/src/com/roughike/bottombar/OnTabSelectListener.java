package com.roughike.bottombar;

/**
 * Stand-in for BottomBar's OnTabSelectListener (com.roughike.bottombar): a tab other than the
 * current one was selected.
 */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
