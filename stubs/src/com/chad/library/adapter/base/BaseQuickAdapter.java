package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (com.chad.library.adapter.base):
 * a RecyclerView adapter over a list the caller keeps and changes, one layout or one layout per
 * item type (MultiTypeDelegate), an optional footer row after the items, item clicks, and a
 * slide-in animation for rows shown for the first time.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int SLIDEIN_BOTTOM = 0x00000003;
    public static final int FOOTER_VIEW = 0x00000555;

    protected List<T> mData;
    private int mLayoutResId;
    private MultiTypeDelegate<T> mMultiTypeDelegate;
    private View mFooterView;
    private OnItemClickListener mOnItemClickListener;
    private int mAnimationType;
    private int mLastPosition = -1;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
        mMultiTypeDelegate = multiTypeDelegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return mMultiTypeDelegate;
    }

    /**
     * Rows slide in from the bottom the first time they are shown.
     */
    public void openLoadAnimation(int animationType) {
        // Only SLIDEIN_BOTTOM takes effect in this stub; the library's other types, such as
        // ALPHAIN and SCALEIN, animate nothing here.
        mAnimationType = animationType;
    }

    public void setFooterView(View footer) {
        boolean had = mFooterView != null;
        mFooterView = footer;
        if (had) {
            notifyItemChanged(mData.size());
        } else {
            notifyItemInserted(mData.size());
        }
    }

    public void removeFooterView(View footer) {
        if (mFooterView != null && mFooterView == footer) {
            mFooterView = null;
            notifyItemRemoved(mData.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (mFooterView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mData.size()) {
            return FOOTER_VIEW;
        }
        if (mMultiTypeDelegate != null) {
            return mMultiTypeDelegate.getDefItemViewType(mData, position);
        }
        return super.getItemViewType(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW) {
            FrameLayout footerLayout = new FrameLayout(parent.getContext());
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return (K) new BaseViewHolder(footerLayout);
        }
        int layoutId = mMultiTypeDelegate != null ? mMultiTypeDelegate.getLayoutId(viewType) : mLayoutResId;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Always a plain BaseViewHolder cast to K; the library builds the declared K subclass by
        // reflection, so a subclass holder is not what arrives here.
        final K holder = (K) new BaseViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == FOOTER_VIEW) {
            // The one footer view moves into whichever footer row is bound.
            FrameLayout footerLayout = (FrameLayout) holder.itemView;
            if (mFooterView.getParent() != footerLayout) {
                if (mFooterView.getParent() != null) {
                    ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
                }
                footerLayout.removeAllViews();
                footerLayout.addView(mFooterView);
            }
            return;
        }
        convert(holder, mData.get(position));
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mAnimationType == SLIDEIN_BOTTOM && holder.getItemViewType() != FOOTER_VIEW && position > mLastPosition) {
            View view = holder.itemView;
            ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0).setDuration(300).start();
            mLastPosition = position;
        }
    }
}
