/*
 * Inflates the views_item_longclicked layout at the requested size and exposes its children by id.
 * Being focusable and outside-touchable is what lets a touch outside the popup dismiss it.
 */
package com.zenvora.zhuanba.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zenvora.zhuanba.R;

/**
 * 长按弹出的菜单。type 5 是网页图片的长按菜单（保存图片、取消），也是唯一用到的类型；
 * 菜单项用 getView(id) 取出后设置点击。点菜单外面关闭。
 */
public class ItemLongClickedPopWindow extends PopupWindow {

    public ItemLongClickedPopWindow(Context context, int type, int width, int height) {
        super(width, height);
        View content = LayoutInflater.from(context).inflate(R.layout.views_item_longclicked, null);
        setContentView(content);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow relies on a background drawable for outside-touch dismissal on many Android
        // versions; a transparent one keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public View getView(int id) {
        // Returns null if the layout has no view with that id.
        return getContentView().findViewById(id);
    }
}
