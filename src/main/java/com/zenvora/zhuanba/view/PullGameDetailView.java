/*
 * Turns a downward drag that begins with the content scrolled to its top into a pull, so the
 * content and an optional header move down by translation instead of scrolling.
 * onInterceptTouchEvent detects the pull and claims the gesture. onTouchEvent accumulates the
 * offset and applies it, and on release either calls the turn listener or animates back. mLastY,
 * mPulling and mPulled are shared by both touch methods and reset on ACTION_DOWN.
 */
package com.zenvora.zhuanba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 游戏详情的翻页滚动视图：内容在顶部时继续往下拉，内容和表头（setHeader）跟着手指下移；
 * 拉过 100dp 松手回调 OnTurnListener.onTurn（翻到后面的页面），不到则弹回。
 */
public class PullGameDetailView extends ScrollView {

    public interface OnTurnListener {
        void onTurn();
    }

    /** 手指移动距离与内容移动距离之比 */
    private static final float OFFSET_RATIO = 2f;

    private OnTurnListener mOnTurnListener;
    private View mHeader;
    private final int mTouchSlop;
    /**
     * Pixels the pull must exceed at release; at density 3 this is 300px, about 600px of finger
     * travel after OFFSET_RATIO.
     */
    private final int mTurnDistance;
    private float mLastY;
    private boolean mPulling;
    private float mPulled;

    public PullGameDetailView(Context context) {
        this(context, null);
    }

    public PullGameDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTurnDistance = (int) (100 * getResources().getDisplayMetrics().density);
    }

    public void setOnTurnListener(OnTurnListener onTurnListener) {
        mOnTurnListener = onTurnListener;
    }

    /**
     * 下拉时跟着内容一起下移的表头
     */
    public void setHeader(View header) {
        mHeader = header;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super runs first so ScrollView keeps its own gesture tracking.
        boolean intercept = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastY stays at the down point here, so the slop is measured from where the
                // finger landed.
                if (getScrollY() == 0 && ev.getY() - mLastY > mTouchSlop) {
                    startPull(ev);
                }
                break;
        }
        // Once pulling, true routes the rest of the gesture to onTouchEvent.
        return intercept || mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && getScrollY() == 0 && ev.getY() - mLastY > mTouchSlop) {
                    startPull(ev);
                }
                if (mPulling) {
                    // Example: mPulled 50 plus a 40px downward move gives 70; moving up shrinks it
                    // but never below 0.
                    mPulled = Math.max(0, mPulled + (ev.getY() - mLastY) / OFFSET_RATIO);
                    mLastY = ev.getY();
                    applyPull(mPulled);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // Without a listener the content always springs back; a turn clears the
                    // translation at once instead of animating it.
                    if (mPulled > mTurnDistance && mOnTurnListener != null) {
                        mPulled = 0;
                        applyPull(0);
                        mOnTurnListener.onTurn();
                    } else {
                        mPulled = 0;
                        animateBack();
                    }
                    // Not passing the release to super keeps ScrollView from acting on it.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startPull(MotionEvent ev) {
        mPulling = true;
        mPulled = 0;
        mLastY = ev.getY();
    }

    private void applyPull(float distance) {
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(distance);
        }
        if (mHeader != null) {
            mHeader.setTranslationY(distance);
        }
    }

    private void animateBack() {
        View content = getChildAt(0);
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
        if (mHeader != null) {
            mHeader.animate().translationY(0).setDuration(200).start();
        }
    }
}
