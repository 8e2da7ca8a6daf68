// Stand-in for ShareSDK (cn.sharesdk.wechat.moments.WechatMoments): shares through the client app com.tencent.mm.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, "com.tencent.mm");
    }
}
