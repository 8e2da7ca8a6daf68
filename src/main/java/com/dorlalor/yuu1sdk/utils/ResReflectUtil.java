package com.dorlalor.yuu1sdk.utils;

import android.graphics.drawable.Drawable;

import com.dorlalor.yuu1sdk.router.Yuu1SDK;

public class ResReflectUtil {
    /**
     * Resolves a name such as "foo" as the resource "<package>:layout/foo". It returns 0 when no
     * such resource exists, and callers must check for that value.
     */
    public static int getLayoutId(String resName){
       return Yuu1SDK.getInstance().context.getResources().getIdentifier(resName,"layout", Yuu1SDK.getInstance().context.getPackageName());
    }

    public static int getStringId(String resName){
        return Yuu1SDK.getInstance().context.getResources().getIdentifier(resName,"string", Yuu1SDK.getInstance().context.getPackageName());
    }

    public static int getDrawableId(String resName){
        return Yuu1SDK.getInstance().context.getResources().getIdentifier(resName,"drawable", Yuu1SDK.getInstance().context.getPackageName());
    }

    public static Drawable getDrawable(String resName){
        // If the name is not found, the id is 0 and Resources.getDrawable throws
        // Resources.NotFoundException rather than returning null.
        return Yuu1SDK.getInstance().context.getResources().getDrawable(getDrawableId(resName));
    }

    /**
     * Like the other lookups, this returns 0 for an unknown name. A 0 passed on as a style id
     * means "no style" in most framework calls.
     */
    public static int getStyleId(String resName){
        return Yuu1SDK.getInstance().context.getResources().getIdentifier(resName,"style", Yuu1SDK.getInstance().context.getPackageName());
    }
    public static int getId(String resName){
        return Yuu1SDK.getInstance().context.getResources().getIdentifier(resName,"id", Yuu1SDK.getInstance().context.getPackageName());
    }
    public static int getColorId(String resName){
        return Yuu1SDK.getInstance().context.getResources().getIdentifier(resName,"color", Yuu1SDK.getInstance().context.getPackageName());
    }
    public static int getDimenId(String resName){
        return Yuu1SDK.getInstance().context.getResources().getIdentifier(resName,"dimen", Yuu1SDK.getInstance().context.getPackageName());
    }
    public static int getStyleableId(String resName){
        return Yuu1SDK.getInstance().context.getResources().getIdentifier(resName,"styleable", Yuu1SDK.getInstance().context.getPackageName());
    }
    public static int getArrayId(String resName){
        return Yuu1SDK.getInstance().context.getResources().getIdentifier(resName,"array", Yuu1SDK.getInstance().context.getPackageName());
    }
    public static int getRawId(String resName){
        return Yuu1SDK.getInstance().context.getResources().getIdentifier(resName,"raw", Yuu1SDK.getInstance().context.getPackageName());
    }
    public static int getAnimId(String resName){
        return Yuu1SDK.getInstance().context.getResources().getIdentifier(resName,"anim", Yuu1SDK.getInstance().context.getPackageName());
    }
}
