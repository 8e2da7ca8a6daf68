/*
 * A ScrollView that reports its vertical offset to one listener, both while touched and after the
 * finger lifts as a fling settles. On release it polls getScrollY through a Handler until two
 * reads in a row match.
 */
package com.zenvora.zhuanba.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewListener extends ScrollView {

    private int lastScrollY;
    private OnScrollListener onScrollListener;

    public ScrollViewListener(Context context) {
        super(context, null);
    }

    public ScrollViewListener(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ScrollViewListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Re-posts itself every 5 ms while the offset keeps changing and reports every read, including
     * the final unchanged one, so the listener sees where scrolling stopped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = ScrollViewListener.this.getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (null != onScrollListener)
                onScrollListener.onScroll(scrollY);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (null != onScrollListener) {
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Polling starts 20 ms after the finger lifts; lastScrollY was read at this touch,
                // so polling carries on only if the view has moved since.
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener {
        public void onScroll(int scrollY);
    }

}
