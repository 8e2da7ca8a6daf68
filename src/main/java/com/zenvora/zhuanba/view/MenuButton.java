/*
 * A footer radio button that shows one top drawable when checked and another when not, and
 * animates its scale and vertical offset as the state changes. The checked drawable comes from the
 * checkedDrawable attribute; the normal one is the first top drawable ever set, captured in
 * setCompoundDrawables. Checked hides the text by making it transparent, and unchecked restores
 * the footer text colour list.
 */
package com.zenvora.zhuanba.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.util.T;

public class MenuButton extends RadioButton {

    /**
     * Comes from the styleable attribute; when null, checking leaves the look unchanged.
     */
    Drawable checkedDrawable;
    Drawable normalDrawable;

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.menuButtom);
        checkedDrawable = typedArray.getDrawable(R.styleable.menuButtom_checkedDrawable);
        typedArray.recycle();
        // android:checked was applied by the super constructor before checkedDrawable was read.
        if (isChecked()) {
            setChecked(true);
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // Keeps only the first non-null top drawable, so the checked drawable set later in
        // setChecked never replaces it.
        if (top != null && normalDrawable == null) {
            normalDrawable = top;
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable, animation and colour change run on every call, even when the button is
        // already in the requested state.
        if (checked) {
            if (checkedDrawable != null) {
                setCompoundDrawablesWithIntrinsicBounds(null, checkedDrawable, null, null);
                changeAfterDrawableAnimation();
                setTextColor(Color.TRANSPARENT);
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, normalDrawable, null, null);
            changeBeforeDrawableAnimation();
            ColorStateList csl = getResources().getColorStateList(R.color.slt_footer_menu_text);
            setTextColor(csl);
        }
        // Called last, so the new drawable and colour are in place before the state change reaches
        // listeners.
        super.setChecked(checked);
    }

    @Override
    public void toggle() {
        // The click animation starts before the state flips.
        clickAnimation();
        super.toggle();
    }


    /**
     * 底footer图片变小动画后图片变大
     */
    public void changeAfterDrawableAnimation() {

            AnimatorSet animatorSet = new AnimatorSet();
            // Grows from 0.9 to 1.2 times while moving down 10 dp over 200 ms; the view keeps that
            // scale and offset afterwards.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(this,"scaleX",0.9f,1.2f),
                    ObjectAnimator.ofFloat(this,"scaleY",0.9f,1.2f),
                    ObjectAnimator.ofFloat(this,"translationY",0, T.dip2px(10)));
            animatorSet.setDuration(200);
            animatorSet.start();

    }

    /**
     * 底footer图片变大后恢复原来的大小
     */
    public void changeBeforeDrawableAnimation(){

            AnimatorSet animatorSet = new AnimatorSet();
            // Runs the checked animation backwards, ending at 0.9 times and no offset.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(this,"scaleX",1.2f,0.9f),
                    ObjectAnimator.ofFloat(this,"scaleY",1.2f,0.9f),
                    ObjectAnimator.ofFloat(this,"translationY", T.dip2px(10),0f));
            animatorSet.setDuration(200);
            animatorSet.start();

    }

    /**
     * 底footer图片点击效果动画
     */
    public void clickAnimation(){

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(this,"scaleX",1.2f,0.9f),
                    ObjectAnimator.ofFloat(this,"scaleY",1.2f,0.9f));
            // Both playTogether calls add to the same set with no ordering between them, so all
            // four animators start together and run for 100 ms.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(this,"scaleX",0.9f,1.2f),
                    ObjectAnimator.ofFloat(this,"scaleY",0.9f,1.2f)

            );
            animatorSet.setDuration(100);
            animatorSet.start();

    }

}
