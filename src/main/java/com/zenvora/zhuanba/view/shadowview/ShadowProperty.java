/*
 * Holds the shadow color, vertical offset and blur radius for ShadowViewHelper. The setters return
 * this so they can be chained, and the getters are package-private so only this package reads
 * them.
 */
package com.zenvora.zhuanba.view.shadowview;

/**
 * 阴影参数：颜色、竖直偏移、模糊半径（像素），可以连写。
 */
public class ShadowProperty {

    /**
     * All three values stay 0 until set.
     */
    private int shadowColor;
    private int shadowDy;
    private int shadowRadius;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    int getShadowColor() {
        return shadowColor;
    }

    int getShadowDy() {
        return shadowDy;
    }

    int getShadowRadius() {
        return shadowRadius;
    }
}
