/*
 * Draws a tall image scaled to the view's width and scrolls through it vertically. setImage
 * creates a BitmapRegionDecoder and resets the scroll. Drags move scrollY directly, and flings go
 * through an OverScroller polled in computeScroll. onDraw maps the visible range back to source
 * rows, decodes that region only when it changed, and stretches it into place. Scroll is kept
 * within 0 to scaled height minus view height.
 */
package com.zenvora.zhuanba.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.io.IOException;
import java.io.InputStream;

/**
 * 显示很长的图片：按控件宽度缩放，竖直拖动、快速滑动浏览。每次只解码屏幕上那一段（BitmapRegionDecoder），
 * 长图不会一次占满内存。
 */
public class LongImageView extends View {

    private BitmapRegionDecoder mDecoder;
    private int mImageWidth;
    private int mImageHeight;
    private final Rect mRegion = new Rect();
    /**
     * The region the current mBitmap came from. Comparing it with mRegion skips decoding when the
     * visible range hasn't moved; setImage empties it to force a fresh decode.
     */
    private final Rect mDecodedRegion = new Rect();
    private final Rect mDst = new Rect();
    private Bitmap mBitmap;
    private final BitmapFactory.Options mOptions = new BitmapFactory.Options();
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;

    public LongImageView(Context context) {
        this(context, null);
    }

    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // RGB_565 uses 2 bytes per pixel instead of 4, halving region memory; the image's alpha is
        // not kept.
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling. Returning true makes the detector report the
                // scroll and fling events that follow.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises scrollY and moves
                // the content up.
                scrollTo(0, clampY(getScrollY() + (int) distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because an upward fling has negative velocityY but must
                // raise scrollY. The range is limited to 0..getMaxScrollY.
                mScroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, 0, getMaxScrollY());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    /**
     * 设置图片，读完后关闭输入流
     */
    public void setImage(InputStream is) throws IOException {
        try {
            mDecoder = BitmapRegionDecoder.newInstance(is, false);
        } finally {
            // Closes the stream even when newInstance throws; the exception still reaches the
            // caller.
            is.close();
        }
        mImageWidth = mDecoder.getWidth();
        mImageHeight = mDecoder.getHeight();
        mDecodedRegion.setEmpty();
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    /**
     * 图片按宽度缩放后的高度
     */
    private int getScaledHeight() {
        if (mImageWidth == 0) {
            return 0;
        }
        // The long multiply avoids int overflow, since an image height of 3,000,000 times a width
        // of 1080 exceeds int range. Example: an 800×6000 image in a 400-wide view scales to 3000.
        return (int) ((long) mImageHeight * getWidth() / mImageWidth);
    }

    private int getMaxScrollY() {
        return Math.max(0, getScaledHeight() - getHeight());
    }

    private int clampY(int y) {
        return Math.max(0, Math.min(y, getMaxScrollY()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes to the gesture detector.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The fling position is clamped to the current bounds. Posting another frame keeps the
            // fling going until computeScrollOffset returns false.
            scrollTo(0, clampY(mScroller.getCurrY()));
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDecoder == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = getWidth() / (float) mImageWidth;
        int top = getScrollY();
        int bottom = Math.min(top + getHeight(), getScaledHeight());
        // Example: an 800×6000 image in a 400×1000 view gives scale 0.5, so scrollY 500 maps to
        // source rows 1000–3000. ceil rounds the bottom up so a partial last row is covered.
        mRegion.set(0, (int) (top / scale), mImageWidth, Math.min(mImageHeight, (int) Math.ceil(bottom / scale)));
        if (mRegion.isEmpty()) {
            return;
        }
        if (!mRegion.equals(mDecodedRegion)) {
            // 图片比控件宽时缩小采样，省内存
            mOptions.inSampleSize = 1;
            // Doubles the sample size while the sampled width still reaches the view width. A
            // 1600-wide image in a 400-wide view gets 4, because 1600/8 = 200 stops the loop.
            while (mImageWidth / (mOptions.inSampleSize * 2) >= getWidth()) {
                mOptions.inSampleSize *= 2;
            }
            Bitmap bitmap = mDecoder.decodeRegion(mRegion, mOptions);
            if (mBitmap != null) {
                // The old bitmap is recycled only after the new one is decoded, releasing its
                // pixels at once.
                mBitmap.recycle();
            }
            mBitmap = bitmap;
            mDecodedRegion.set(mRegion);
        }
        if (mBitmap != null) {
            // The destination is in scrolled content coordinates, matching the canvas offset by
            // scrollY. A sampled bitmap is stretched back to full width here.
            mDst.set(0, (int) (mRegion.top * scale), getWidth(), (int) (mRegion.bottom * scale));
            canvas.drawBitmap(mBitmap, null, mDst, null);
        }
    }
}
