// Stand-in for ShareSDK (cn.sharesdk.wechat.friends.Wechat): shares through the client app com.tencent.mm.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, "com.tencent.mm");
    }
}
