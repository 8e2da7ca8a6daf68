/*
 * Draws the joined announcement text itself rather than through TextView's own drawing. Each frame
 * draws at mOffsetX, moves left by mSpeed and posts the next frame. Once the whole string has
 * passed the left edge, it wraps back to the right edge. setData resets the position so new text
 * restarts from the right.
 */
package com.zenvora.zhuanba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * 跑马灯公告：把 setData 给的几条公告连成一行，从右向左不停滚动。字号、颜色取自 TextView 的属性。
 */
public class MarqueeText extends TextView {

    /**
     * The gap between announcements; it counts in mTextWidth, so it delays the wrap.
     */
    private static final String SEPARATOR = "          ";
    /** 每帧移动的像素（按 dp 换算） */
    private final float mSpeed;
    private String mText = "";
    private float mTextWidth;
    private float mOffsetX;
    private boolean mStarted;

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // Density in pixels per frame gives about 1 dp per frame, e.g. 3 px at density 3, so the
        // speed depends on frame rate rather than screen density.
        mSpeed = getResources().getDisplayMetrics().density;
    }

    public void setData(List<String> data) {
        // An empty list gives empty text, and onDraw then falls back to normal TextView drawing.
        mText = TextUtils.join(SEPARATOR, data);
        setText(mText);
        // Measured once here with the current paint; onDraw uses this width for the wrap test.
        mTextWidth = getPaint().measureText(mText);
        mStarted = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(mText)) {
            super.onDraw(canvas);
            return;
        }
        if (!mStarted) {
            // 从右边进入
            mOffsetX = getWidth();
            mStarted = true;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text vertically, with ascent negative. Height 100, ascent -30 and descent 8
        // give a baseline of 50 + 11 = 61.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        canvas.drawText(mText, mOffsetX, baseline, paint);
        mOffsetX -= mSpeed;
        // Wraps only after the text's right end has left the view.
        if (mOffsetX < -mTextWidth) {
            mOffsetX = getWidth();
        }
        // Requests the next frame every time, so scrolling continues as long as the view keeps
        // drawing.
        postInvalidateOnAnimation();
    }
}
