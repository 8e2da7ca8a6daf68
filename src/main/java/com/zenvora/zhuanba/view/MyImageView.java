/*
 * Drives a MATRIX-scaled ImageView from one Matrix. fitImage sets the fit-and-centre matrix
 * whenever the drawable or frame changes. Pinch and double-tap go through zoomBy and drags
 * translate directly; both end in keepInside, which centres or closes gaps and applies the matrix.
 * Scale stays between mFitScale and MAX_ZOOM times it. canScrollHorizontally reports the image
 * edges, so a parent ViewPager pages only when the image can't move further.
 */
package com.zenvora.zhuanba.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图用的 ImageView（MATRIX 缩放）：图片先完整居中显示，双指缩放、双击放大/还原，放大后可拖动；
 * 单击回调 onImageTouchedListener。放大后在 ViewPager 里横向拖动先移动图片，到边才翻页。
 */
public class MyImageView extends ImageView {

    public interface onImageTouchedListener {
        void onImageTouched();
    }

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private onImageTouchedListener mListener;
    /**
     * Created in init, which runs after the superclass constructor, so it is null while super may
     * call setImageDrawable.
     */
    private Matrix mMatrix;
    /** 完整显示图片时的缩放 */
    private float mFitScale = 1f;
    private final RectF mRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public MyImageView(Context context) {
        super(context);
        init(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onImageTouched();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A 1% tolerance absorbs float drift. At fit scale a double tap zooms 2×; anything
                // noticeably larger returns to fit.
                if (getScale() > mFitScale * 1.01f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distance is old minus new finger position, so negating it moves the image with
                // the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }
        });
        fitImage();
    }

    public void setOnImageTouchedListener(onImageTouchedListener listener) {
        mListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Refits only when the frame really changed, e.g. on first layout, so relayouts with the
        // same frame keep the user's zoom.
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            fitImage();
        }
        return changed;
    }

    /**
     * 图片完整居中显示
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // 父类构造时（XML 里的 src）mMatrix 还没创建
        if (mMatrix == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The smaller ratio fits the whole image: 2000×1000 in a 1000×1000 view gives 0.5, drawn
        // 1000×500 and offset 250 down.
        mFitScale = Math.min(getWidth() / (float) dw, getHeight() / (float) dh);
        mMatrix.setScale(mFitScale, mFitScale);
        mMatrix.postTranslate((getWidth() - dw * mFitScale) / 2, (getHeight() - dh * mFitScale) / 2);
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        // Reading only MSCALE_X works because every scale here is equal on both axes, with no
        // rotation.
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Example: fit 0.5, current 1.8 and factor 1.5 give 2.7, clamped to 2.0 (4× fit).
        // postScale(2.0/1.8) around the focus then lands exactly on the limit.
        float target = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, scale * factor));
        mMatrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInside();
    }

    /**
     * 图片比控件小的方向居中，比控件大的方向不留空边
     */
    private void keepInside() {
        if (!mapImageRect()) {
            return;
        }
        float dx = 0;
        float dy = 0;
        if (mRect.width() <= getWidth()) {
            // While the image is no wider than the view it is always centred, so horizontal drags
            // have no effect until it is zoomed wider.
            dx = (getWidth() - mRect.width()) / 2 - mRect.left;
        } else if (mRect.left > 0) {
            // Otherwise only a gap is closed: a left edge inside the view shifts left, and a right
            // edge inside shifts right.
            dx = -mRect.left;
        } else if (mRect.right < getWidth()) {
            dx = getWidth() - mRect.right;
        }
        if (mRect.height() <= getHeight()) {
            dy = (getHeight() - mRect.height()) / 2 - mRect.top;
        } else if (mRect.top > 0) {
            dy = -mRect.top;
        } else if (mRect.bottom < getHeight()) {
            dy = getHeight() - mRect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    private boolean mapImageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's intrinsic bounds through the matrix to get its on-screen rectangle.
        mMatrix.mapRect(mRect);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!mapImageRect()) {
            return false;
        }
        // 1 px of slack keeps rounding from reporting a scrollable edge; at fit scale both tests
        // fail, so a parent pager can page at once.
        return direction > 0 ? mRect.right > getWidth() + 1 : mRect.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, while the gesture detector is skipped during a
        // pinch so it isn't also taken as a drag. Returning true keeps the whole gesture here.
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
