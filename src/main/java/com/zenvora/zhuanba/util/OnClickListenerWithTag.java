/*
 * Base click listener holding a Tag fixed at construction, so an onClick can read it through
 * getTag.
 */
package com.zenvora.zhuanba.util;

import android.view.View;

/**
 * OnClickListener with Tag
 */

public abstract class OnClickListenerWithTag implements View.OnClickListener {

    private final Tag tag;

    public OnClickListenerWithTag(Tag tag) {
        this.tag = tag;
    }

    public Tag getTag() {
        return tag;
    }
};
