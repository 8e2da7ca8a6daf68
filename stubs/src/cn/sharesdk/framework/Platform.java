// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a share is handed to the platform's
// client app as an ACTION_SEND intent; with no client app installed that can take it the
// listener gets onCancel, with one it gets onComplete once the client has been started.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_SHARE = 9;

    private final Context context;
    private final String clientPackage;
    private PlatformActionListener listener;

    protected Platform(Context context, String clientPackage) {
        this.context = context;
        this.clientPackage = clientPackage;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(clientPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (params.title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        }
        String link = params.url != null ? params.url : params.titleUrl != null ? params.titleUrl : params.siteUrl;
        String text = params.text == null ? "" : params.text;
        if (link != null) {
            text = text + "\n" + link;
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (context == null || context.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onCancel(this, ACTION_SHARE);
            return;
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            listener.onError(this, ACTION_SHARE, e);
            return;
        }
        listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public static class ShareParams {

        String title;
        String titleUrl;
        String text;
        String imageUrl;
        String siteUrl;
        String url;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
