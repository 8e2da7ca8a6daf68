/*
 * Once setProgress has been called, draws the label with a hard-edged horizontal gradient so that
 * part of it shows the checked colour and the rest the normal colour; setDirection and setProgress
 * only store values, and onDraw builds the shader from them on every draw.
 */
package com.zenvora.zhuanba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 跟随 ViewPager 滑动变色的选项卡文字：文字的 progress 部分用选中色，其余用普通色。
 * direction 0 时选中色从左边开始占，1 时从右边开始占。颜色取自 textColor 的选中、普通状态。
 */
public class TabGradientView extends RadioButton {

    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};

    private int mDirection;
    private float mProgress;
    /** 还没跟随过滑动时照常按选中状态着色 */
    private boolean mTracking;

    public TabGradientView(Context context) {
        super(context);
    }

    public TabGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param direction 0 从左到右，1 从右到左
     */
    public void setDirection(int direction) {
        mDirection = direction;
    }

    /**
     * @param progress 选中色所占的比例 0~1
     */
    public void setProgress(float progress) {
        mProgress = progress;
        // Nothing in this class clears mTracking, so afterwards the colour follows progress, not
        // the checked state.
        mTracking = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (mTracking && layout != null && layout.getLineCount() > 0) {
            // Falls back to the current text colour if the list has no checked-state entry.
            int checkedColor = getTextColors().getColorForState(STATE_CHECKED, getCurrentTextColor());
            int normalColor = getTextColors().getDefaultColor();
            float left = layout.getLineLeft(0);
            float right = layout.getLineRight(0);
            float split = mDirection == 0 ? mProgress : 1 - mProgress;
            int startColor = mDirection == 0 ? checkedColor : normalColor;
            int endColor = mDirection == 0 ? normalColor : checkedColor;
            // The doubled stop at split gives a sharp edge: direction 1 and progress 0.3 give
            // split 0.7, with normal over the first 70% of the first line and checked over the
            // last 30%.
            getPaint().setShader(new LinearGradient(left, 0, right, 0,
                    new int[]{startColor, startColor, endColor, endColor},
                    new float[]{0, split, split, 1}, Shader.TileMode.CLAMP));
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
