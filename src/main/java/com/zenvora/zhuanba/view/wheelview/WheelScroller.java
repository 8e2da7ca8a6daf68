/*
 * Turns touch events into pixel scroll distances for a ScrollingListener. Drags are reported
 * directly, while flings are driven by a Scroller that a main-thread Handler polls every
 * FRAME_DELAY ms. When motion stops, the listener's justify distance is animated over
 * JUSTIFY_DURATION ms. mScrollingPerformed makes onStarted go out once before the first movement
 * and onFinished once after justifying. mJustifying tells the handler whether the scroll that just
 * ended was the justify step.
 */
package com.zenvora.zhuanba.view.wheelview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * 两种 WheelView（whellview 旧接口、wheelview 新接口）共用的滚动：手指拖动、快速滑动，
 * 停下后对齐到最近的条目，然后通知滚动结束。
 */
public class WheelScroller {

    public interface ScrollingListener {
        /**
         * 内容移动 distance 像素，正数向下
         */
        void onScroll(int distance);

        /**
         * 开始滚动
         */
        void onStarted();

        /**
         * 停下后对齐到条目还要移动的距离，0 为已对齐
         */
        int getJustifyDistance();

        /**
         * 对齐完成，滚动结束
         */
        void onFinished();
    }

    private static final int JUSTIFY_DURATION = 300;
    private static final int FRAME_DELAY = 10;

    private final ScrollingListener mListener;
    private final GestureDetector mGestureDetector;
    private final Scroller mScroller;
    private float mLastTouchedY;
    private int mLastScrollY;
    private boolean mScrollingPerformed;
    private boolean mJustifying;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mScroller.computeScrollOffset();
            int currY = mScroller.getCurrY();
            // Scroller positions count from 0, so each frame reports only the change since
            // mLastScrollY. Whatever starts a scroll must reset mLastScrollY to 0 first.
            int delta = currY - mLastScrollY;
            mLastScrollY = currY;
            if (delta != 0) {
                mListener.onScroll(delta);
            }
            // A finished fling goes on to justify, and a finished justify calls finish.
            if (!mScroller.isFinished()) {
                sendEmptyMessageDelayed(0, FRAME_DELAY);
            } else if (mJustifying) {
                finish();
            } else {
                justify();
            }
        }
    };

    public WheelScroller(Context context, ScrollingListener listener) {
        mListener = listener;
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                // Only the vertical axis is used. Limits of half of Integer.MAX_VALUE each way
                // leave the fling effectively unbounded.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                mHandler.sendEmptyMessage(0);
                return true;
            }
        });
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchedY = event.getY();
                // A new touch stops any fling or justify in progress and drops pending frames, so
                // the finger takes over at once.
                mScroller.forceFinished(true);
                mHandler.removeMessages(0);
                mJustifying = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (event.getY() - mLastTouchedY);
                if (distance != 0) {
                    start();
                    mListener.onScroll(distance);
                    // Only the whole pixels just reported are added back, so fractional movement
                    // carries over to the next event instead of being lost.
                    mLastTouchedY += distance;
                }
                break;
        }
        // On ACTION_UP the detector returns true only when onFling has run. Otherwise the wheel is
        // justified straight away.
        if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    /**
     * 用 time 毫秒把内容移动 distance 像素
     */
    private void scroll(int distance, int time) {
        mScroller.forceFinished(true);
        mHandler.removeMessages(0);
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, distance, time);
        start();
        mHandler.sendEmptyMessage(0);
    }

    private void justify() {
        int distance = mListener.getJustifyDistance();
        if (distance != 0) {
            mJustifying = true;
            scroll(distance, JUSTIFY_DURATION);
        } else {
            finish();
        }
    }

    private void start() {
        if (!mScrollingPerformed) {
            mScrollingPerformed = true;
            mListener.onStarted();
        }
    }

    private void finish() {
        mJustifying = false;
        if (mScrollingPerformed) {
            mScrollingPerformed = false;
            mListener.onFinished();
        }
    }
}
