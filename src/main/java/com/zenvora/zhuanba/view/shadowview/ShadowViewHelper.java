/*
 * Replaces a view's background with a drawable that fills an inset rectangle with a solid color
 * and casts a Paint shadow layer around it. It then widens the view's padding by the same insets
 * so the content stays inside the rectangle. The helper and the drawable must agree on these
 * insets: radius on every side, plus dy at the bottom.
 */
package com.zenvora.zhuanba.view.shadowview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 给视图加阴影：把视图背景换成“铺底色的矩形 + 四周阴影”，并按阴影大小加大内边距，内容不压在阴影上。
 */
public class ShadowViewHelper {

    private ShadowViewHelper() {
    }

    /**
     * 底色为白色
     */
    public static void bindShadowHelper(ShadowProperty property, View view) {
        bindShadowHelper(property, view, Color.WHITE);
    }

    /**
     * @param color 阴影围着的矩形（视图底下）铺的颜色
     */
    public static void bindShadowHelper(ShadowProperty property, View view, int color) {
        int radius = property.getShadowRadius();
        int dy = property.getShadowDy();
        // setShadowLayer 在硬件加速下不一定画出非文字的阴影
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(property, color));
        // This adds to the current padding, so binding the same view twice adds the insets twice.
        view.setPadding(view.getPaddingLeft() + radius, view.getPaddingTop() + radius,
                view.getPaddingRight() + radius, view.getPaddingBottom() + radius + dy);
    }

    private static class ShadowDrawable extends Drawable {
        private final ShadowProperty property;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        ShadowDrawable(ShadowProperty property, int color) {
            this.property = property;
            paint.setColor(color);
            // The shadow layer takes radius, offset and color only once, here, while draw re-reads
            // radius and dy. Later changes to the property therefore move the rectangle but not
            // the shadow.
            paint.setShadowLayer(property.getShadowRadius(), 0, property.getShadowDy(), property.getShadowColor());
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int radius = property.getShadowRadius();
            // Example: bounds of 200x100 with radius 10 and dy 4 give the rectangle (10, 10, 190,
            // 86). The shadow blurs 10 px past it and sits 4 px lower, so it reaches the bottom
            // edge at 100.
            rect.set(bounds.left + radius, bounds.top + radius, bounds.right - radius,
                    bounds.bottom - radius - property.getShadowDy());
            canvas.drawRect(rect, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
