/*
 * An empty View subclass; its only constructor takes a Context, so it is created in code.
 */
package com.zenvora.zhuanba.view.explosionfield;

import android.content.Context;
import android.view.View;

/**
 * 粒子爆炸效果的覆盖层。首页只声明了这个类型的字段，从不创建或调用，所以这里没有效果。
 */
public class ExplosionField extends View {

    public ExplosionField(Context context) {
        super(context);
    }
}
