/*
 * Draws a vertical wheel of item views from a WheelViewAdapter, with the current item centered
 * between two lines and shifted by scrollingOffset while it moves. WheelScroller feeds pixel
 * distances into doScroll, which turns whole item heights into changes of currentItem through
 * setCurrentItem and keeps the remainder as the offset. When motion stops, getJustifyDistance
 * snaps the wheel to the nearest item. Item views are built into an off-screen LinearLayout
 * holding the visible rows plus one extra row above and below. Item height is that layout's height
 * divided by its number of rows.
 */
package com.zenvora.zhuanba.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zenvora.zhuanba.view.wheelview.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器（新接口）：条目是 WheelViewAdapter 给出的 View，竖直排成一列，中间一行是当前条目。
 * 当前条目每变一次通知 OnWheelChangedListener；滚动开始、结束通知 OnWheelScrollListener；
 * 点一下某个条目通知 OnWheelClickedListener。
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int LINE_COLOR = 0xffdddddd;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /** 当前条目偏离中间的像素，正数向下 */
    private int scrollingOffset;
    /** 画在界面上的条目，从 firstItem 起 */
    private LinearLayout itemsLayout;
    private int firstItem;
    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private float downY;
    private WheelScroller scroller;
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Dropping the built rows makes buildItems ask the adapter again on the next measure
            // or draw.
            itemsLayout = null;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
                if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
                    // More than half an item pulled down moves on to the item above. Example: item
                    // height 40 and offset 25 return 15, which doScroll turns into one step up
                    // with offset 0. The first item has nothing above it, so it falls through to
                    // snapping back.
                    return itemHeight - scrollingOffset;
                }
                if (scrollingOffset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
                    return -itemHeight - scrollingOffset;
                }
                return -scrollingOffset;
            }

            @Override
            public void onFinished() {
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // This is called directly so the old adapter's rows are dropped even when the new adapter
        // is null.
        dataObserver.onChanged();
    }

    public void setCurrentItem(int index) {
        // Out-of-range and unchanged indices are ignored, so listeners hear only real changes.
        // With no items, every index is rejected.
        if (index < 0 || index >= getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        scrollingOffset = 0;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * 重建可见范围（当前条目上下各多一条）的条目 View 并量好
     */
    private void buildItems(int width) {
        // With VISIBLE_ITEMS at 5, the rows run from currentItem - 3 to currentItem + 3, seven in
        // all. They are rebuilt only when the first index or the width changes.
        int first = currentItem - VISIBLE_ITEMS / 2 - 1;
        if (itemsLayout != null && first == firstItem && itemsLayout.getWidth() == width) {
            return;
        }
        firstItem = first;
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        int count = getItemsCount();
        for (int i = first; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
            // Indices outside the data get the adapter's empty item, so rows near the start and
            // end of the data stay at their positions.
            View item = i >= 0 && i < count
                    ? viewAdapter.getItem(i, null, itemsLayout)
                    : viewAdapter.getEmptyItem(null, itemsLayout);
            if (item != null) {
                itemsLayout.addView(item);
            }
        }
        // A width of 0 measures the rows at their natural width, which onMeasure uses to size the
        // wheel.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    private int getItemHeight() {
        if (itemsLayout == null || itemsLayout.getChildCount() == 0) {
            buildItems(getWidth());
        }
        if (itemsLayout.getChildCount() == 0) {
            return 1;
        }
        // Assumes all rows are the same height: total height divided by row count, never below 1
        // so callers can divide by it.
        return Math.max(1, itemsLayout.getMeasuredHeight() / itemsLayout.getChildCount());
    }

    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int offset = scrollingOffset + delta;
        // Integer division truncates toward zero, so only whole items change the current item.
        // Example: item height 40, offset 10 and delta 75 give offset 85, steps 2, pos currentItem
        // - 2 and a remaining offset of 5.
        int steps = offset / itemHeight;
        int pos = currentItem - steps;
        // At the ends, the steps are cut to what is available. Example: currentItem 1 with the
        // same 85 gives steps 1, pos 0 and offset 45, which the edge rule below then sets to 0.
        if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        offset -= steps * itemHeight;
        // 到头就不再往外拉
        if (pos == 0 && offset > 0 || pos == count - 1 && offset < 0) {
            offset = 0;
        }
        setCurrentItem(pos);
        scrollingOffset = offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For AT_MOST or UNSPECIFIED widths, the rows are built at width 0 to learn their natural
        // width. They are then discarded so that the real width rebuilds them.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && viewAdapter != null) {
            itemsLayout = null;
            buildItems(0);
            int desired = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(width, desired) : desired;
            itemsLayout = null;
        }
        // The height fits exactly VISIBLE_ITEMS rows; without an adapter, only the padding
        // remains.
        int height = viewAdapter == null ? 0 : getItemHeight() * VISIBLE_ITEMS;
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        buildItems(getWidth());
        int itemHeight = getItemHeight();
        int centerY = getHeight() / 2;
        // 当前条目的中心对准 centerY，再加上滚动偏移
        int top = centerY - (currentItem - firstItem) * itemHeight - itemHeight / 2 + scrollingOffset;
        canvas.save();
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < touchSlop) {
            float distance = event.getY() - getHeight() / 2f;
            // The distance from the center is rounded to whole rows. Example: height 200, item
            // height 40 and a tap at 170 give 70 / 40 = 1.75, which rounds to 2 rows below the
            // current one.
            int item = currentItem + Math.round(distance / getItemHeight());
            if (item >= 0 && item < getItemsCount()) {
                for (OnWheelClickedListener listener : clickingListeners) {
                    listener.onItemClicked(this, item);
                }
            }
        }
        // Every event, tap or not, still goes to the scroller so that dragging and justifying work
        // as usual.
        return scroller.onTouchEvent(event);
    }
}
