/*
 * Both methods pass the view and URL to the single BitmapUtils held by App, so every caller shares
 * one loader; setViewValue only forwards to display.
 */
package com.zenvora.zhuanba.util;

import android.widget.ImageView;

import com.zenvora.zhuanba.App;

/**
 * 按url加载图片到控件（App的BitmapUtils，带内存和磁盘缓存）
 */
public class ViewHelper {

    public static void display(ImageView view, String url) {
        App.getInstance().getBitmapUtils().display(view, url);
    }

    public static void setViewValue(ImageView view, String url) {
        display(view, url);
    }
}
