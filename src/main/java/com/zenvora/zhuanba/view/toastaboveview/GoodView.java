/*
 * Shows a short text in a PopupWindow placed right above an anchor view; the window takes no
 * touches and no focus. The text then rises while fading, and the window is dismissed once the
 * animation ends. Text, color, size, distances, alphas and duration come from constants in
 * IGoodView. setText and setTextColor change what the next show displays.
 */
package com.zenvora.zhuanba.view.toastaboveview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 在控件上方飘起的文字（如“+50U币”）：从控件顶上往上移 TO_Y_DELTA dp，同时淡出，DURATION 毫秒后消失。
 * 默认值见 IGoodView。
 */
public class GoodView extends PopupWindow implements IGoodView {

    private final Context mContext;
    private final TextView mTextView;

    public GoodView(Context context) {
        super(context);
        mContext = context;
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        mTextView.setTextColor(TEXT_COLOR);
        mTextView.setText(TEXT);
        mTextView.setGravity(Gravity.CENTER);
        FrameLayout content = new FrameLayout(context);
        // The text is pinned to the bottom so it starts at the anchor's top edge, with the extra
        // window height above it to rise into.
        content.addView(mTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
        setFocusable(false);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * 在 anchor 正上方显示并播放飘起动画，播完关闭
     */
    public void show(View anchor) {
        // Dismissing first makes a repeated call restart the effect at the new anchor; otherwise
        // showAtLocation would ignore an already showing window.
        if (isShowing()) {
            dismiss();
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        int distance = (int) (DISTANCE * density);
        mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The window is at least as wide as the anchor so that centering it over the anchor works.
        // The height adds DISTANCE dp of room for the rise.
        int width = Math.max(mTextView.getMeasuredWidth(), anchor.getWidth());
        int height = mTextView.getMeasuredHeight() + distance;
        setWidth(width);
        setHeight(height);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // This centers the window horizontally over the anchor and puts its bottom on the anchor's
        // top. Example: an anchor at x 50 that is 100 wide, with a 160-wide window, gives x = 50 +
        // (100 - 160) / 2 = 20.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (anchor.getWidth() - width) / 2, location[1] - height);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, FROM_Y_DELTA * density, -TO_Y_DELTA * density));
        set.addAnimation(new AlphaAnimation(FROM_ALPHA, TO_ALPHA));
        set.setDuration(DURATION);
        // Keeps the last, faded frame until the posted dismiss runs, so the text does not flash
        // back into view.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画回调里直接 dismiss 会在绘制中移除窗口，放到下一帧
                mTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTextView.startAnimation(set);
    }
}
