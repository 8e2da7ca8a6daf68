/*
 * Stacks a header LoadingLayout, a FrameLayout wrapping the subclass's view, and a footer
 * LoadingLayout vertically, with negative padding so only the wrapped view shows at rest. Pulling
 * scrolls the whole container: negative scrollY exposes the header, positive exposes the footer.
 * onInterceptTouchEvent picks a direction once per gesture, and onTouchEvent moves through pullBy.
 * Release starts refreshing or loading, or settles through smoothScrollTo. mPullRefreshing and
 * mPullLoading stay set until the matching complete method runs, and they block a new pull in that
 * direction.
 */
package com.zenvora.zhuanba.view.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉（或滚动到底）加载更多的容器。从上到下依次是头部 LoadingLayout、可刷新的 T、尾部
 * LoadingLayout；负的上下内边距把头尾藏在边界外，拉动时整体 scrollTo 让它们露出来。
 * 刷新和加载开始时回调 OnRefreshListener，调用方拿到数据后用 onPullDownRefreshComplete /
 * onPullUpRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /**
         * 下拉刷新（或 doPullRefreshing）开始
         */
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        /**
         * 上拉或滚动到底，开始加载更多
         */
        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /** 手指移动距离与布局移动距离之比 */
    private static final float OFFSET_RATIO = 2.5f;
    /**
     * Duration in ms of every settle animation.
     */
    private static final int SCROLL_DURATION = 150;

    private OnRefreshListener<T> mRefreshListener;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final FrameLayout mRefreshableViewWrapper;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    private float mLastMotionY;
    /** 正在拖动的方向：1 下拉，-1 上拉，0 没有 */
    private int mDragging;
    /**
     * The one settle animation; it is cancelled before a new one starts or the finger moves, so
     * two never fight over scrollY.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, false);
        mFooterLayout = new LoadingLayout(context, true);
        // Called from this constructor: base-class fields such as mScrollToEndListener are already
        // set, but fields declared in the subclass are not.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 is a placeholder; onMeasure replaces it on every pass.
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Each side is hidden by exactly its content height; at density 2 both paddings are
        // -100px, and scrollTo(0, -100) shows the whole header.
        setPadding(0, -mHeaderLayout.getContentSize(), 0, -mFooterLayout.getContentSize());
    }

    /**
     * 创建可刷新的 View（列表、网格）
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 内容已在顶部，可以下拉
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 内容已在底部，可以上拉
     */
    protected abstract boolean isReadyForPullUp();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 可刷新的 View 正好占满本布局的高度，头尾在负内边距里；高度不限时按内容
        mRefreshableViewWrapper.getLayoutParams().height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? LayoutParams.WRAP_CONTENT : MeasureSpec.getSize(heightMeasureSpec);
        // Must follow the height change so that LinearLayout measures with the new value.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /**
     * 滚动到底时自动加载更多；关闭时列表里的加载尾部也隐藏（没有更多数据）
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    protected boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    /**
     * 加载更多时显示的尾部
     */
    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    /**
     * 延时 delayMillis 后开始刷新：显示头部（下拉刷新关闭时不显示）并回调 onPullDownToRefresh
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // With pull refresh disabled the header stays hidden, but the refresh still starts
                // and the listener is still called.
                if (mPullRefreshEnabled) {
                    int y = -mHeaderLayout.getContentSize();
                    if (smoothScroll) {
                        smoothScrollTo(y);
                    } else {
                        scrollTo(0, y);
                    }
                }
                startRefreshing();
            }
        }, delayMillis);
    }

    /**
     * 刷新结束，收起头部
     */
    public void onPullDownRefreshComplete() {
        // Guarded, so calling it again or without a refresh in progress does nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
            if (getScrollY() < 0) {
                smoothScrollTo(0);
            }
        }
    }

    /**
     * 加载更多结束，尾部复位
     */
    public void onPullUpRefreshComplete() {
        // Not guarded: it always resets the footer, even when nothing was loading.
        mPullLoading = false;
        mFooterLayout.setState(ILoadingLayout.State.RESET);
        if (getScrollY() > 0) {
            smoothScrollTo(0);
        }
    }

    private void startRefreshing() {
        mPullRefreshing = true;
        mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading(LoadingLayout footer) {
        mPullLoading = true;
        // LoadingLayout shows the spinner and the loading text for REFRESHING.
        footer.setState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * 列表、网格的滚动监听：停下时检查是否到了底部
     */
    protected final AbsListView.OnScrollListener mScrollToEndListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Checks when scrolling stops and also when a fling begins.
            if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                onScrollToEnd();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * 子类在列表停在底部时调用：开启了滚动加载就开始加载更多
     */
    protected void onScrollToEnd() {
        // Skipped while a refresh or load is running, so a load must complete before the next one
        // can start.
        if (mScrollLoadEnabled && !mPullLoading && !mPullRefreshing && isReadyForPullUp()) {
            // getFooterLoadingLayout can be overridden; the container scrolls to show its own
            // footer only when that is the layout returned.
            if (getFooterLoadingLayout() == mFooterLayout) {
                smoothScrollTo(mFooterLayout.getContentSize());
            }
            startLoading(getFooterLoadingLayout());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastMotionY;
                // The direction is chosen once, when movement first passes the slop; a move that
                // fails every condition leaves mDragging at 0 and the child keeps the gesture.
                if (mDragging == 0 && Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mPullRefreshEnabled && !mPullRefreshing && isReadyForPullDown()) {
                        mDragging = 1;
                    } else if (dy < 0 && mPullLoadEnabled && !mPullLoading && isReadyForPullUp()) {
                        mDragging = -1;
                    }
                    if (mDragging != 0) {
                        // Restarting from here keeps the slop distance from being applied as a
                        // jump in the first pull step.
                        mLastMotionY = ev.getY();
                    }
                }
                break;
            default:
                // UP, CANCEL and any other action end the gesture.
                mDragging = 0;
                break;
        }
        // True steals the rest of the gesture from the child, which then receives ACTION_CANCEL.
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragging == 0) {
            // Returning false for a gesture that was not claimed, including a DOWN that no child
            // took, lets touches fall through.
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: a 25px finger move scrolls the layout 10px; a finger move under 1.25px
                // rounds to 0.
                float dy = (ev.getY() - mLastMotionY) / OFFSET_RATIO;
                mLastMotionY = ev.getY();
                pullBy(Math.round(dy));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging > 0) {
                    if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        mHeaderLayout.setState(ILoadingLayout.State.RESET);
                    }
                    // A started refresh parks the header fully exposed until
                    // onPullDownRefreshComplete; otherwise the layout returns to rest.
                    smoothScrollTo(mPullRefreshing ? -mHeaderLayout.getContentSize() : 0);
                } else {
                    if (mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        startLoading(mFooterLayout);
                    } else {
                        mFooterLayout.setState(ILoadingLayout.State.RESET);
                    }
                    smoothScrollTo(mPullLoading ? mFooterLayout.getContentSize() : 0);
                }
                mDragging = 0;
                break;
        }
        return true;
    }

    private void pullBy(int dy) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        if (mDragging > 0) {
            // Clamped to 0 so pushing back up past rest cannot expose the footer.
            int y = Math.min(0, getScrollY() - dy);
            scrollTo(0, y);
            int size = mHeaderLayout.getContentSize();
            // Example: header size 100 and y -60 give scale 0.6; pulling to -120 passes 100 and
            // switches to RELEASE_TO_REFRESH, while exactly -100 does not.
            mHeaderLayout.onPull(-y / (float) size);
            mHeaderLayout.setState(-y > size ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
        } else {
            // Mirror case for the footer, clamped so it cannot expose the header.
            int y = Math.max(0, getScrollY() - dy);
            scrollTo(0, y);
            int size = mFooterLayout.getContentSize();
            mFooterLayout.onPull(y / (float) size);
            mFooterLayout.setState(y > size ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // Starts from the current scrollY, so it also works mid-pull or mid-animation.
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /**
     * 列表、网格是否停在顶部（第一条完整可见或没有数据）
     */
    static boolean isFirstItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        // No adapter, no data or no laid-out children count as being at the top, so an empty view
        // can always be pulled.
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        // The first child's top at or below the top padding means the first item is fully shown.
        return view.getFirstVisiblePosition() == 0
                && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    /**
     * 列表、网格是否停在底部（最后一条完整可见或没有数据）
     */
    static boolean isLastItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        int last = view.getCount() - 1;
        if (view.getLastVisiblePosition() < last) {
            return false;
        }
        // Child indices start at the first visible position: with first visible 10 and count 15,
        // item 14 is child 4.
        View lastChild = view.getChildAt(last - view.getFirstVisiblePosition());
        // Fully visible means its bottom is within the bottom padding.
        return lastChild != null && lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
