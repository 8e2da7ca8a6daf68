/*
 * A horizontal row of radio-button tabs bound to a ViewPager, one per adapter page and titled by
 * getPageTitle, with a sliding indicator drawn along the bottom. setViewPager must come first: it
 * installs innerListener on the pager and builds the tabs. Checking a tab moves the pager to that
 * tab's index in mIds, while pager callbacks check the matching tab, record the scroll position
 * for onDraw and forward to the listener from setOnPageChangeListener.
 */
package com.zenvora.zhuanba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;

import java.util.List;

public class TabView extends RadioGroup {

    /**
     * Both heights stay 0 in the layout editor and become 4 dp and 1 dp at run time.
     */
    private int indicatorHeight = 0;//指示器高度
    private int underlineHeight = 0;//分割线高度
    private int tabCount;
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * View ids by tab index, used to map between pager position and checked id in both directions.
     */
    private List<Integer> mIds = New.list();
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int p = mIds.indexOf(checkedId);
            mViewPager.setCurrentItem(p);
        }
    };

    ViewPager mViewPager;

    public void setViewPager(ViewPager viewPager) {
        // The adapter is needed too, since notifyDataSetChanged reads the page count and titles
        // from it.
        if (viewPager == null || viewPager.getAdapter() == null)
            throw new RuntimeException("viewpager或者adapter不能为null");

        mViewPager = viewPager;
        // Replaces whatever listener the pager had; outside code gets the events through
        // setOnPageChangeListener instead.
        mViewPager.setOnPageChangeListener(innerListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        listener = l;
    }

    private ViewPager.OnPageChangeListener listener;
    private ViewPager.OnPageChangeListener innerListener = new ViewPager.OnPageChangeListener() {

        // Guards against re-entry, because checking the tab fires onCheckedChanged, which sets the
        // pager item again.
        private boolean mBroadcasting = false;

        @Override
        public void onPageSelected(int i) {
            if (!mBroadcasting) {
                mBroadcasting = true;
                int id = mIds.get(i);
                check(id);
                if (listener != null) {
                    listener.onPageSelected(i);
                }
                mBroadcasting = false;
            }
        }

        @Override
        public void onPageScrolled(int i, float positionOffset,
                                   int positionOffsetPixels) {
            // Feeds onDraw; page 1 with offset 0.25 means a quarter of the way toward page 2.
            currentPositionOffset = positionOffset;
            currentPosition = i;
            invalidate();
            if (listener != null) {
                listener.onPageScrolled(i, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };


    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // RadioGroup normally skips onDraw; this turns drawing on so the indicator is painted.
        setWillNotDraw(false);
        setOrientation(RadioGroup.HORIZONTAL);
        // A top or bottom padding of zero becomes 10 pixels.
        if (getPaddingTop() == 0) {
            setPadding(getPaddingLeft(), 10, getPaddingRight(), getPaddingBottom());
        }
        if (getPaddingBottom() == 0) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 10);
        }

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        setOnCheckedChangeListener(onCheckedChangeListener);
        if (!isInEditMode()) {
            indicatorHeight = T.dip2px(4);
            underlineHeight = T.dip2px(1);
        }
    }

    private View buildTab(CharSequence title) {
        RadioButton radioButton = new RadioButton(getContext());
        // An empty StateListDrawable hides the radio circle so only the text shows.
        radioButton.setButtonDrawable(new StateListDrawable());
        radioButton.setPadding(0, 0, 0, 0);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setText(title);
        radioButton.setTextSize(16);
        radioButton.setTextColor(getResources().getColorStateList(R.color.slt_color_menu_text));


        // Weight 1 on every tab shares the spare width evenly among them.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        radioButton.setLayoutParams(params);
        return radioButton;
    }

    private Paint rectPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or before any tab exists.
        if (!isInEditMode() && tabCount != 0) {

            rectPaint.setColor(getResources().getColor(R.color.bg_blue));

            View currentTab = getChildAt(currentPosition);
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();

            // if there is an offset, start interpolating left and right coordinates between current and next tab
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {

                View nextTab = getChildAt(currentPosition + 1);
                final float nextTabLeft = nextTab.getLeft();
                final float nextTabRight = nextTab.getRight();

                // Linear blend of the two tabs' edges: with the current tab at 0 to 100, the next
                // at 100 to 200 and offset 0.25, the bar spans 25 to 125.
                lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft);
                lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight);
            }
            // The indicator fills the bottom indicatorHeight pixels; the underline drawn next
            // spans the full width and covers its lowest underlineHeight pixels.
            canvas.drawRect(lineLeft, getHeight()  - indicatorHeight, lineRight, getHeight(), rectPaint);

            // draw underline
            rectPaint.setColor(getResources().getColor(R.color.stroke));
            canvas.drawRect(0, getHeight() - underlineHeight, getWidth(), getHeight(), rectPaint);
        }
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab from the adapter, so call it again after the pages or titles change.
        removeAllViews();
        mIds.clear();
        tabCount = mViewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            View view = buildTab(mViewPager.getAdapter().getPageTitle(i));
            // Ids come from hashCode rather than resources, so distinct tabs must hash differently
            // for mIds lookups to work.
            view.setId(view.hashCode());
            mIds.add(i, view.getId());
            addView(view, i);
        }
        currentPosition = mViewPager.getCurrentItem();
        // Checking fires onCheckedChanged, which sets the pager to the item it is already on. With
        // no pages there is no tab to check.
        if (tabCount > 0)
            check(mIds.get(currentPosition));
    }


}
