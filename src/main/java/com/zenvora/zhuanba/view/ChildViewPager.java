/*
 * Keeps a scrolling parent from taking horizontal swipes. Each gesture starts with parent
 * interception blocked, and interception is allowed again once the movement turns mostly vertical.
 * The decision is made in dispatchTouchEvent, before ViewPager itself handles the event.
 */
package com.zenvora.zhuanba.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在可滚动父布局里的 ViewPager：横向滑动时不让父布局截走触摸，竖向滑动仍交给父布局。
 */
public class ChildViewPager extends ViewPager {

    /** 游戏详情页当前的内层 ViewPager（GameDetailActivity 赋值） */
    public static ChildViewPager mPager;

    private float mDownX;
    private float mDownY;

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Set on every down, so each new gesture starts owned by the pager; only a
                // vertical-dominant move releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 竖向为主的滑动还给父布局
                if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                    // Example: down at (100,100) and move to (110,140) gives |40| > |10|, so the
                    // parent may intercept and scroll.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
