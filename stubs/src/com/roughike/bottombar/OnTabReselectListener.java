package com.roughike.bottombar;

/**
 * Stand-in for BottomBar's OnTabReselectListener (com.roughike.bottombar): the current tab was
 * selected again.
 */
public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
