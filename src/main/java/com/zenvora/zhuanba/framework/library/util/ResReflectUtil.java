/*
 * Looks up resource ids at run time from a resource name and type, through
 * Resources.getIdentifier. Each lookup uses the context held by the Mango singleton and that
 * context's own package name. The getters differ only in the type string they pass, so one name
 * such as "title" can resolve to different ids per type. getIdentifier returns 0 when nothing
 * matches, so callers must check for 0 before using an id.
 */
package com.zenvora.zhuanba.framework.library.util;

import android.graphics.drawable.Drawable;

import com.zenvora.zhuanba.framework.library.http.router.Mango;

/**
 * 按名称在应用包内查找资源id
 */
public class ResReflectUtil {
    /**
     * The context is read from Mango.getInstance() on every call, so it must be set before any
     * lookup, or a NullPointerException follows.
     */
    public static int getLayoutId(String name) {
        return Mango.getInstance().context.getResources().getIdentifier(name, "layout", Mango.getInstance().context.getPackageName());
    }

    public static int getStringId(String name) {
        return Mango.getInstance().context.getResources().getIdentifier(name, "string", Mango.getInstance().context.getPackageName());
    }

    public static int getDrawableId(String name) {
        return Mango.getInstance().context.getResources().getIdentifier(name, "drawable", Mango.getInstance().context.getPackageName());
    }

    /**
     * Builds on getDrawableId; for an unknown name that id is 0, and Resources.getDrawable then
     * throws Resources.NotFoundException instead of returning null.
     */
    public static Drawable getDrawable(String name) {
        return Mango.getInstance().context.getResources().getDrawable(getDrawableId(name));
    }

    public static int getStyleId(String name) {
        return Mango.getInstance().context.getResources().getIdentifier(name, "style", Mango.getInstance().context.getPackageName());
    }

    public static int getId(String name) {
        return Mango.getInstance().context.getResources().getIdentifier(name, "id", Mango.getInstance().context.getPackageName());
    }

    public static int getColorId(String name) {
        return Mango.getInstance().context.getResources().getIdentifier(name, "color", Mango.getInstance().context.getPackageName());
    }

    public static int getDimenId(String name) {
        return Mango.getInstance().context.getResources().getIdentifier(name, "dimen", Mango.getInstance().context.getPackageName());
    }

    public static int getStyleableId(String name) {
        return Mango.getInstance().context.getResources().getIdentifier(name, "styleable", Mango.getInstance().context.getPackageName());
    }

    public static int getArrayId(String name) {
        return Mango.getInstance().context.getResources().getIdentifier(name, "array", Mango.getInstance().context.getPackageName());
    }

    public static int getRawId(String name) {
        return Mango.getInstance().context.getResources().getIdentifier(name, "raw", Mango.getInstance().context.getPackageName());
    }

    public static int getAnimId(String name) {
        return Mango.getInstance().context.getResources().getIdentifier(name, "anim", Mango.getInstance().context.getPackageName());
    }


}
