/*
 * Draws a rounded track and a round knob whose position is a 0..1 fraction, and turns touches into
 * toggles. onTouchEvent tells a tap from a horizontal drag, and on release passes the chosen state
 * to changeState. changeState animates knobPosition to 0 or 1 and calls the listener only when the
 * state changes. onDraw reads knobPosition both to place the knob and to pick the track colour.
 */
package com.zenvora.zhuanba.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关：点一下或把圆钮拖到另一边切换开关，用户切换后回调 SlideListener 的 open / close。
 * setState 只设置显示的状态，不回调。
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    private static final int COLOR_OPEN = 0xff4cd964;
    private static final int COLOR_CLOSE = 0xffdddddd;
    private static final int COLOR_KNOB = 0xffffffff;

    private boolean isOpen;
    private SlideListener listener;
    /** 圆钮位置，0 在左（关），1 在右（开） */
    private float knobPosition;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int touchSlop;
    private float downX;
    /**
     * knobPosition at ACTION_DOWN, the base that drag offsets are added to.
     */
    private float downPosition;
    /**
     * Set once horizontal travel passes the slop; decides tap versus drag on release.
     */
    private boolean dragged;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        knobPosition = isOpen ? 1 : 0;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 50x30dp, adjusted by resolveSize to the parent's constraints.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float radius = height / 2;
        rect.set(0, 0, getWidth(), height);
        // The track switches to the open colour only once the knob passes the middle.
        paint.setColor(knobPosition > 0.5f ? COLOR_OPEN : COLOR_CLOSE);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = height / 15;
        // The knob centre runs from radius to width minus radius; at 150x90 that is 45 to 105,
        // with knob radius 45 - 6 = 39.
        float cx = radius + knobPosition * (getWidth() - height);
        paint.setColor(COLOR_KNOB);
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downPosition = knobPosition;
                dragged = false;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    dragged = true;
                }
                if (dragged && getWidth() > getHeight()) {
                    // The knob's travel maps to the full range: at 150x90 it travels 60px, so a
                    // 30px drag right from 0 gives 0.5. The width check avoids dividing by zero or
                    // a negative.
                    knobPosition = Math.max(0, Math.min(1, downPosition + dx / (getWidth() - getHeight())));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // 点一下切换；拖动则看圆钮停在哪一半
                changeState(dragged ? knobPosition > 0.5f : !isOpen);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Returns the knob to the current state; the state is unchanged, so no listener
                // call is made.
                changeState(isOpen);
                return true;
        }
        return true;
    }

    private void changeState(boolean open) {
        ValueAnimator animator = ValueAnimator.ofFloat(knobPosition, open ? 1 : 0);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                knobPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        // isOpen and the listener update at once, before the animation ends.
        if (open != isOpen) {
            isOpen = open;
            if (listener != null) {
                if (open) {
                    listener.open();
                } else {
                    listener.close();
                }
            }
        }
    }
}
