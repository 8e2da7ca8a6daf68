package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): holds
 * one content child. Pulling down past the header height while the content is at its top starts a
 * refresh (onRefresh); pulling up past the footer height while the content is at its end starts a
 * load-more (onLoadmore) when load-more is enabled and a load-more listener is set. The layout
 * stays refreshing or loading until finishRefresh / finishLoadmore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private View mContent;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mIndicatorHeight;
    private final int mTouchSlop;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = STATE_NONE;
    private boolean mEnableLoadmore = true;
    private OnRefreshListener mRefreshListener;
    private OnRefreshLoadmoreListener mLoadmoreListener;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = newIndicator(context);
        mFooter = newIndicator(context);
        resetIndicators();
    }

    private static TextView newIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Here child 0 is always the content and the indicators are always plain text views, while
        // the library also accepts header and footer views declared in the layout and draws
        // default ones of its own.
        mContent = getChildAt(0);
        addView(mHeader);
        addView(mFooter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(mContent.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(mContent.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int indicatorWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int indicatorHeightSpec = MeasureSpec.makeMeasureSpec(mIndicatorHeight, MeasureSpec.EXACTLY);
        mHeader.measure(indicatorWidthSpec, indicatorHeightSpec);
        mFooter.measure(indicatorWidthSpec, indicatorHeightSpec);
    }

    /**
     * The header sits just above the layout and the footer just below it; scrolling the layout
     * reveals them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        int width = r - l;
        int height = b - t;
        mHeader.layout(0, -mIndicatorHeight, width, 0);
        mFooter.layout(0, height, width, height + mIndicatorHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY() - mDownY);
            default:
                break;
        }
        return false;
    }

    private boolean startPull(float dy) {
        if (mState != STATE_NONE) {
            return false;
        }
        if (dy > mTouchSlop && !mContent.canScrollVertically(-1)) {
            mState = STATE_PULL_DOWN;
        } else if (dy < -mTouchSlop && mEnableLoadmore && mLoadmoreListener != null
                && !mContent.canScrollVertically(1)) {
            mState = STATE_PULL_UP;
        }
        return mState != STATE_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                startPull(dy);
                // The indicator follows the finger at half speed, up to twice its height.
                int offset = (int) Math.min(Math.abs(dy) / 2, 2 * mIndicatorHeight);
                if (mState == STATE_PULL_DOWN) {
                    scrollTo(0, dy > 0 ? -offset : 0);
                    mHeader.setText(-getScrollY() >= mIndicatorHeight ? "释放立即刷新" : "下拉刷新");
                } else if (mState == STATE_PULL_UP) {
                    scrollTo(0, dy < 0 ? offset : 0);
                    mFooter.setText(getScrollY() >= mIndicatorHeight ? "释放立即加载" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mState == STATE_PULL_DOWN) {
                    if (released && -getScrollY() >= mIndicatorHeight) {
                        startRefresh();
                    } else {
                        reset();
                    }
                } else if (mState == STATE_PULL_UP) {
                    if (released && getScrollY() >= mIndicatorHeight) {
                        startLoadmore();
                    } else {
                        reset();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        // Jumps to the open position at once, while the library animates the header into place.
        scrollTo(0, -mIndicatorHeight);
        mHeader.setText("正在刷新...");
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        mState = STATE_LOADING;
        scrollTo(0, mIndicatorHeight);
        mFooter.setText("正在加载...");
        mLoadmoreListener.onLoadmore(this);
    }

    private void reset() {
        mState = STATE_NONE;
        // Snaps back with scrollTo, unlike the library, which animates the header or footer away.
        scrollTo(0, 0);
        resetIndicators();
    }

    private void resetIndicators() {
        mHeader.setText("下拉刷新");
        mFooter.setText("上拉加载更多");
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    /**
     * Starts a refresh as if pulled, right away (posted).
     */
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /**
     * Starts a refresh as if pulled, after delayed milliseconds; false when already refreshing or
     * loading.
     */
    public boolean autoRefresh(int delayed) {
        if (mState != STATE_NONE) {
            return false;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_NONE) {
                    startRefresh();
                }
            }
        }, delayed);
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        if (mState == STATE_REFRESHING) {
            reset();
        }
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        if (mState == STATE_LOADING) {
            reset();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore(int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadmore();
            }
        }, delayed);
        return this;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    public boolean isLoading() {
        return mState == STATE_LOADING;
    }
}
