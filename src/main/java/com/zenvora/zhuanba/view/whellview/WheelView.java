/*
 * Draws a vertical wheel of text items from a WheelAdapter, centered on currentItem and shifted by
 * scrollingOffset; it can wrap around when cyclic. It shares WheelScroller with the newer wheel.
 * Pixel distances go into doScroll, which moves currentItem by whole item heights, and
 * getJustifyDistance snaps to the nearest item when motion stops. Item height is twice TEXT_SIZE,
 * so changing TEXT_SIZE changes both the text and the row size at the next measure and draw.
 */
package com.zenvora.zhuanba.view.whellview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvora.zhuanba.view.wheelview.WheelScroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器（旧接口）：竖直滚动一列文字，中间一行是当前条目。
 * 拖动或快速滑动后对齐到最近的条目，再通知 OnWheelScrollListener 滚动结束。
 */
public class WheelView extends View {

    /** 条目文字大小（像素），调用方可直接改写 */
    public int TEXT_SIZE;

    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_COLOR = 0xff999999;
    private static final int CURRENT_ITEM_COLOR = 0xff333333;
    private static final int LINE_COLOR = 0xffdddddd;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    /** 当前条目偏离中间的像素，正数向下 */
    private int scrollingOffset;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private WheelScroller scroller;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // This is 18 sp in pixels. Example: a scaled density of 2 gives 36, an item height of 72,
        // and five rows taking 360 px plus padding.
        TEXT_SIZE = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        scroller = new WheelScroller(context, new WheelScroller.ScrollingListener() {
            @Override
            public void onScroll(int distance) {
                doScroll(distance);
            }

            @Override
            public void onStarted() {
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(WheelView.this);
                }
            }

            @Override
            public int getJustifyDistance() {
                int itemHeight = getItemHeight();
                int offset = scrollingOffset;
                // In cyclic mode there is always a neighbor, so more than half an item always
                // moves on. Otherwise the first and last items snap back.
                if (offset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
                    return itemHeight - offset;
                }
                if (offset < -itemHeight / 2 && (isCyclic || currentItem < getItemsCount() - 1)) {
                    return -itemHeight - offset;
                }
                return -offset;
            }

            @Override
            public void onFinished() {
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Only the offset is cleared; currentItem stays as it was.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // Wraps negative and too-large indices. Example: -1 with 5 items gives (-1 % 5 + 5) %
            // 5 = 4.
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        currentItem = index;
        scrollingOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 是否首尾相接循环滚动
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // Never below 1, so doScroll can divide by it even when TEXT_SIZE is 0.
        return Math.max(1, TEXT_SIZE * 2);
    }

    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int offset = scrollingOffset + delta;
        int steps = offset / itemHeight;
        int pos = currentItem - steps;
        if (isCyclic) {
            // Cyclic wheels wrap instead of clamping and keep the full step count, so the offset
            // below is the remainder.
            pos = (pos % count + count) % count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        offset -= steps * itemHeight;
        // 不循环时到头就不再往外拉
        if (!isCyclic && (pos == 0 && offset > 0 || pos == count - 1 && offset < 0)) {
            offset = 0;
        }
        // Unlike the newer wheel, this sets currentItem directly and notifies no change listener.
        currentItem = pos;
        scrollingOffset = offset;
        invalidate();
    }

    private String getItemText(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (isCyclic) {
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
            // Counts each character as TEXT_SIZE wide, plus a margin of TEXT_SIZE on each side.
            // Example: a longest text of 4 and a TEXT_SIZE of 36 give 144 + 72 = 216 px plus
            // padding.
            int desired = maxLength * TEXT_SIZE + getPaddingLeft() + getPaddingRight() + TEXT_SIZE * 2;
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(width, desired) : desired;
        }
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centerY = getHeight() / 2;
        itemPaint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centers the glyphs vertically on y.
        float baselineOffset = -(fm.ascent + fm.descent) / 2;
        // One extra row above and below the five visible ones is drawn, so rows sliding in at the
        // edges are already painted.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            String text = getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // Only the row within half an item of the center gets the current color, so the
            // highlight follows the offset during a scroll.
            itemPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? CURRENT_ITEM_COLOR : ITEM_COLOR);
            canvas.drawText(text, getWidth() / 2f, y + baselineOffset, itemPaint);
        }
        // 中间选中行的上下两条线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        // All touches go to the shared scroller; this wheel does not report taps separately.
        return scroller.onTouchEvent(event);
    }
}
