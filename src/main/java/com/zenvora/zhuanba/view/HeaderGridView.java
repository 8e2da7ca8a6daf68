/*
 * Shows header views as full rows in a GridView. addHeaderView wraps each header in a
 * FullWidthLayout. When headers exist, setAdapter wraps the data adapter in HeaderGridAdapter,
 * which reserves headers × columns leading positions. In each header row, the first cell returns
 * the header container and the other cells return invisible Placeholders of the same height. Data
 * positions are shifted by that cell count before reaching the wrapped adapter.
 */
package com.zenvora.zhuanba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可以加表头的 GridView：每个表头占满一整行（第一格放表头，同一行其余格子是看不见的占位）。
 * 有表头时 getAdapter() 返回包着原适配器的 HeaderViewListAdapter。表头要在 setAdapter 之前加。
 */
public class HeaderGridView extends GridView {

    /** AdapterView 里表头、表尾的类型（隐藏常量 ITEM_VIEW_TYPE_HEADER_OR_FOOTER），不参与复用 */
    private static final int ITEM_VIEW_TYPE_HEADER = -2;

    /**
     * Holds the FullWidthLayout containers rather than the caller's views; index i is the header
     * of row i.
     */
    private final ArrayList<View> mHeaders = new ArrayList<View>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        mHeaders.add(container);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaders.isEmpty()) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new HeaderGridAdapter(adapter));
        }
    }

    private int columns() {
        // Clamps the column count to at least 1, so headerCells and the / and % in getView never
        // use zero or a negative count.
        return Math.max(1, getNumColumns());
    }

    /**
     * 宽度按整个网格测量，从第一格一直画到行尾
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Forces the grid's inner width, which is its measured width minus horizontal padding.
            // The header therefore spans every column although it sits in the first cell.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * 表头行里其余格子的占位，高度跟表头一样，这样下一行从表头下面开始
     */
    private static class Placeholder extends View {
        /**
         * The header of this row. getView sets it before returning the placeholder, and onMeasure
         * reads it.
         */
        View header;

        Placeholder(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Copies the header's measured height so every cell in the header row is as tall as
            // the header.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /**
     * 前 表头数 × 列数 个位置是表头和占位，其后是原适配器的数据
     */
    private class HeaderGridAdapter extends HeaderViewListAdapter {
        private final ListAdapter mAdapter;

        HeaderGridAdapter(ListAdapter adapter) {
            // The superclass gets no header or footer lists; the overrides below supply all header
            // behaviour.
            super(null, null, adapter);
            mAdapter = adapter;
        }

        private int headerCells() {
            // Example: 2 headers in a 3-column grid reserve positions 0–5, so data item 0 is at
            // position 6.
            return mHeaders.size() * columns();
        }

        @Override
        public int getHeadersCount() {
            return mHeaders.size();
        }

        @Override
        public int getCount() {
            return headerCells() + (mAdapter == null ? 0 : mAdapter.getCount());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            // Header and placeholder cells are never enabled; data cells defer to the wrapped
            // adapter at the shifted index.
            return position >= cells && mAdapter != null && mAdapter.isEnabled(position - cells);
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            if (position < cells) {
                return null;
            }
            return mAdapter == null ? null : mAdapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            if (position < cells || mAdapter == null) {
                // Returns -1 for header cells and when there is no data adapter.
                return -1;
            }
            return mAdapter.getItemId(position - cells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position < cells) {
                // The row is position / columns. With 3 columns, position 4 is row 1, column 1, so
                // it gets a placeholder for the second header.
                View header = mHeaders.get(position / columns());
                if (position % columns() == 0) {
                    return header;
                }
                // Reuses a recycled placeholder when one is offered; its header is reassigned
                // because rows can differ.
                Placeholder placeholder = convertView instanceof Placeholder
                        ? (Placeholder) convertView : new Placeholder(parent.getContext());
                placeholder.header = header;
                return placeholder;
            }
            return mAdapter.getView(position - cells, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            if (position < cells) {
                // 占位用最后一个类型，可以复用
                return position % columns() == 0 ? ITEM_VIEW_TYPE_HEADER : getViewTypeCount() - 1;
            }
            return mAdapter == null ? 0 : mAdapter.getItemViewType(position - cells);
        }

        @Override
        public int getViewTypeCount() {
            // One more than the wrapped adapter's count, to make room for the placeholder type.
            return (mAdapter == null ? 1 : mAdapter.getViewTypeCount()) + 1;
        }
    }
}
