package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for SwipeMenuListView's SwipeMenuItem (com.baoyz.swipemenulistview): one button of a
 * swipe menu, with its background, width in pixels, title, title size in sp and title color.
 */
public class SwipeMenuItem {

    private Drawable background;
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    /**
     * The Context is dropped; the library's item keeps it to load resource-id backgrounds and
     * icons.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }
}
