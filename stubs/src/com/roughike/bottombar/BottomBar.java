package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for BottomBar 2.x (com.roughike.bottombar.BottomBar): a horizontal bar whose children
 * are BottomBarTab views. Tapping a tab selects it and reports its id to the OnTabSelectListener;
 * tapping the current tab reports it to the OnTabReselectListener. The current tab is drawn
 * opaque and selected, the others faded.
 */
public class BottomBar extends LinearLayout {

    private int currentTabPosition;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This stub takes its tabs from the inflated children, while BottomBar 2.x builds them
        // from the XML named by bb_tabXmlResource.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getTabAtPosition(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabAtPosition(position, true);
                }
            });
        }
        updateTabs();
    }

    public BottomBarTab getTabAtPosition(int position) {
        return (BottomBarTab) getChildAt(position);
    }

    public int getCurrentTabPosition() {
        return currentTabPosition;
    }

    /**
     * Also reports the current tab to the new listener right away.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && getChildCount() > 0) {
            listener.onTabSelected(getTabAtPosition(currentTabPosition).getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    /**
     * animate is ignored in this stub; the library animates the tab change.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        int tabId = getTabAtPosition(position).getId();
        if (position != currentTabPosition) {
            currentTabPosition = position;
            updateTabs();
            if (onTabSelectListener != null) {
                onTabSelectListener.onTabSelected(tabId);
            }
        } else if (onTabReselectListener != null) {
            onTabReselectListener.onTabReSelected(tabId);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == currentTabPosition);
            tab.setAlpha(i == currentTabPosition ? 1f : 0.6f);
        }
    }
}
