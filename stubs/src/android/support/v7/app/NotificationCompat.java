package android.support.v7.app;

import android.content.Context;

/**
 * Stand-in for appcompat-v7's android.support.v7.app.NotificationCompat (gone from 28.0.0): its
 * Builder is the support-compat (v4) NotificationCompat.Builder.
 */
public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
