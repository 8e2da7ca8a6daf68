/*
 * Plays a full-screen petal animation. startAnimation randomizes COUNT flowers into parallel
 * arrays and runs a 0-to-1 ValueAnimator. Each update stores mProgress and invalidates, and onDraw
 * places every flower from mProgress and those arrays alone. When the animator ends, progress
 * returns to -1 and onDraw draws nothing.
 */
package com.zenvora.zhuanba.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * 花朵特效
 */
public class FlowerEffect {

    /**
     * 满屏飘落的花朵，领奖成功时 startAnimation 播放一次（3 秒），不拦截触摸。
     */
    public static class FlowerAnimation extends View {

        private static final int COUNT = 30;
        private static final int DURATION = 3000;
        private static final int[] COLORS = {0xffff6f91, 0xffffc75f, 0xffff9671, 0xfff9f871, 0xffd65db1};

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Random mRandom = new Random();
        /**
         * The per-flower arrays are all COUNT long and are regenerated on each start. mX is a
         * fraction of the width, mSpeed scales the fall distance, mPhase offsets sway and spin,
         * and mSize is a radius in pixels.
         */
        private final float[] mX = new float[COUNT];
        private final float[] mSpeed = new float[COUNT];
        private final float[] mPhase = new float[COUNT];
        private final float[] mSize = new float[COUNT];
        private final int[] mColor = new int[COUNT];
        /** 动画进度 0~1，小于 0 表示没有在播放 */
        private float mProgress = -1;
        private ValueAnimator mAnimator;

        public FlowerAnimation(Context context) {
            super(context);
        }

        public void startAnimation() {
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < COUNT; i++) {
                mX[i] = mRandom.nextFloat();
                // Speeds lie in [0.6, 1.4). A flower with speed 1 ends just below the bottom edge;
                // slower ones are still on screen when the run ends, and faster ones leave
                // earlier.
                mSpeed[i] = 0.6f + mRandom.nextFloat() * 0.8f;
                mPhase[i] = mRandom.nextFloat() * 6.28f;
                // Radius is 4–8 dp converted to pixels, e.g. 12–24 px at density 3.
                mSize[i] = (4 + mRandom.nextFloat() * 4) * density;
                mColor[i] = COLORS[mRandom.nextInt(COLORS.length)];
            }
            // Cancelling a running animator also fires its end listener, which resets progress to
            // -1; the new animator then supplies progress from 0.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofFloat(0, 1);
            mAnimator.setDuration(DURATION);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // -1 is the idle marker tested at the top of onDraw, so the last frame is
                    // cleared once the run ends.
                    mProgress = -1;
                    invalidate();
                }
            });
            mAnimator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mProgress < 0) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            // 最后一段淡出
            int alpha = mProgress > 0.8f ? (int) (255 * (1 - mProgress) / 0.2f) : 255;
            for (int i = 0; i < COUNT; i++) {
                float size = mSize[i];
                // Starts two radii above the top and travels speed*(height+4*size). Example:
                // height 1000, size 10, speed 1 moves from -20 to 1020.
                float cy = -size * 2 + mProgress * mSpeed[i] * (height + size * 4);
                // Sways up to three radii around the flower's column; the sine argument advances
                // 12 radians over the run.
                float cx = mX[i] * width + (float) Math.sin(mProgress * 12 + mPhase[i]) * size * 3;
                // 五片花瓣围着花心
                mPaint.setColor(mColor[i]);
                // setColor also overwrites alpha, so alpha is reapplied after each color change,
                // including the white centre below.
                mPaint.setAlpha(alpha);
                for (int p = 0; p < 5; p++) {
                    // Petals sit one radius from the centre, a fifth of a turn apart, and the ring
                    // turns 6 radians over the run.
                    double angle = mPhase[i] + mProgress * 6 + p * Math.PI * 2 / 5;
                    canvas.drawCircle(cx + (float) Math.cos(angle) * size, cy + (float) Math.sin(angle) * size, size * 0.7f, mPaint);
                }
                mPaint.setColor(0xffffffff);
                mPaint.setAlpha(alpha);
                canvas.drawCircle(cx, cy, size * 0.5f, mPaint);
            }
        }
    }
}
