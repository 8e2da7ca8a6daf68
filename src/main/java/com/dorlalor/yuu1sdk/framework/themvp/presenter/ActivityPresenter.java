/*
 * Builds every screen of this kind in a fixed order. It creates the delegate by reflection, stacks
 * a title bar and the delegate's view in a vertical layout, and binds and wires the bar. Only then
 * does the delegate bind its widgets. The bar setters and click hooks work only after
 * super.onCreate has returned, since the bar fields are set there.
 */
package com.dorlalor.yuu1sdk.framework.themvp.presenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlalor.yuu1sdk.base.BaseActivity;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;
import com.zenvora.zhuanba.framework.library.themvp.view.IDelegate;

/**
 * An activity whose view is its delegate, under a title bar: the delegate is created from
 * getDelegateClass(), its layout put below the bar and its widgets bound before the subclass's
 * onCreate goes on. The bar's left and right buttons show icon-font glyphs (setLeft / setRight)
 * and call onLeftClick / onRightClick.
 */
public abstract class ActivityPresenter<T extends IDelegate> extends BaseActivity {
    protected T viewDelegate;
    private TextView tv_bar_left, tv_bar_title, tv_bar_right;

    protected abstract Class<T> getDelegateClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // newInstance needs a public no-argument constructor on the delegate class. Any
            // failure is rethrown unchecked, so the activity does not start.
            viewDelegate = getDelegateClass().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("create IDelegate error", e);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated with root as parent but not attached, so the bar gets root's layout params and
        // is then added first, above the delegate.
        View titleBar = getLayoutInflater().inflate(ResReflectUtil.getLayoutId("yuu1sdk_title_bar"), root, false);
        root.addView(titleBar);
        viewDelegate.create(getLayoutInflater(), root, savedInstanceState);
        // Height 0 with weight 1 makes the delegate fill whatever height the bar leaves.
        root.addView(viewDelegate.getRootView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // A missing font asset makes createFromAsset throw, which stops onCreate before the
        // buttons are wired.
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        tv_bar_left = (TextView) titleBar.findViewById(ResReflectUtil.getId("tv_bar_left"));
        tv_bar_title = (TextView) titleBar.findViewById(ResReflectUtil.getId("tv_bar_title"));
        tv_bar_right = (TextView) titleBar.findViewById(ResReflectUtil.getId("tv_bar_right"));
        tv_bar_left.setTypeface(iconfont);
        tv_bar_right.setTypeface(iconfont);
        tv_bar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
        tv_bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });

        // Called last, after setContentView and the bar wiring, so the delegate's widget setup
        // runs with the whole view tree in place.
        viewDelegate.initWidget(savedInstanceState);
    }

    /**
     * Shows the left button with this glyph.
     */
    public void setLeft(String icon) {
        tv_bar_left.setText(icon);
        tv_bar_left.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the right button with this glyph.
     */
    public void setRight(String icon) {
        tv_bar_right.setText(icon);
        tv_bar_right.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a String, so it overloads Activity's setTitle(CharSequence): only calls with a String
     * argument reach the bar.
     */
    public void setTitle(String title) {
        tv_bar_title.setText(title);
    }

    public void onLeftClick(View v) {
    }

    public void onRightClick(View v) {
    }
}
