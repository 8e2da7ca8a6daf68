package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Stand-in for EasyPopup 1.x (com.zyyoona7.lib.EasyPopup): a PopupWindow built fluently from a
 * layout, shown next to an anchor view, optionally dimming the window behind it while shown.
 */
public class EasyPopup {

    /** Horizontal gravity: the popup's right edge at the anchor's right edge. */
    private static final int HORIZONTAL_ALIGN_RIGHT = 4;

    private final Context mContext;
    private int mLayoutId;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private boolean mFocusAndOutsideEnable;
    private boolean mBackgroundDimEnable;
    private float mDimValue;
    private Drawable mDim;
    private ViewGroup mDimParent;

    public EasyPopup(Context context) {
        mContext = context;
    }

    public EasyPopup setContentView(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    /**
     * True: the popup takes focus and a touch outside it dismisses it.
     */
    public EasyPopup setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        mFocusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean backgroundDimEnable) {
        mBackgroundDimEnable = backgroundDimEnable;
        return this;
    }

    /**
     * Darkness of the dim, 0 (none) to 1 (black).
     */
    public EasyPopup setDimValue(float dimValue) {
        mDimValue = dimValue;
        return this;
    }

    public EasyPopup createPopup() {
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mFocusAndOutsideEnable) {
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDim != null) {
                    mDimParent.getOverlay().remove(mDim);
                    mDim = null;
                }
            }
        });
        return this;
    }

    public View getView(int viewId) {
        return mContentView.findViewById(viewId);
    }

    /**
     * Shows the popup by the anchor, moved by (x, y) pixels. vertGravity 2 puts it below the
     * anchor, horizGravity 4 aligns its right edge with the anchor's; other values leave it below
     * the anchor with the left edges aligned.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        // vertGravity is ignored here, so the popup always drops below the anchor; EasyPopup
        // itself can also place it above the anchor, centred on it, or aligned with its top or
        // bottom.
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (horizGravity == HORIZONTAL_ALIGN_RIGHT) {
            x -= mContentView.getMeasuredWidth() - anchor.getWidth();
        }
        if (mBackgroundDimEnable && mDim == null) {
            mDimParent = (ViewGroup) anchor.getRootView();
            mDim = new ColorDrawable(Color.BLACK);
            mDim.setBounds(0, 0, mDimParent.getWidth(), mDimParent.getHeight());
            mDim.setAlpha((int) (255 * mDimValue));
            mDimParent.getOverlay().add(mDim);
        }
        mPopupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
