// Stand-in for com.nulldreams.notify.notification.NotificationCenter (nulldreams "notify" library, served by no
// registry), written from this project's calls.
package com.nulldreams.notify.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Fluent notification builder: set the fields, optionally a {@link Style}, then {@link #show(int)}.
 */
public class NotificationCenter {

    public static NotificationCenter with(Context context) {
        return new NotificationCenter(context);
    }

    private Context mContext;
    private NotificationCompat.Builder mBuilder;
    private Style mStyle = null;

    private NotificationCenter(Context context) {
        mContext = context;
        mBuilder = new NotificationCompat.Builder(context);
    }

    public Context getContext() {
        return mContext;
    }

    public NotificationCenter smallIcon(@DrawableRes int icon) {
        mBuilder.setSmallIcon(icon);
        return this;
    }

    public NotificationCenter contentTitle(CharSequence title) {
        mBuilder.setContentTitle(title);
        return this;
    }

    public NotificationCenter contentText(CharSequence text) {
        mBuilder.setContentText(text);
        return this;
    }

    public NotificationCenter sound(Uri sound) {
        mBuilder.setSound(sound);
        return this;
    }

    public NotificationCenter lights(int argb, int onMs, int offMs) {
        mBuilder.setLights(argb, onMs, offMs);
        return this;
    }

    public NotificationCenter autoCancel(boolean autoCancel) {
        mBuilder.setAutoCancel(autoCancel);
        return this;
    }

    public NotificationCenter contentIntent(PendingIntent intent) {
        mBuilder.setContentIntent(intent);
        return this;
    }

    /** applies the style at {@link #show(int)}; returns the style for its own settings */
    public <S extends Style> S asStyle(S style) {
        style.mCenter = this;
        mStyle = style;
        return style;
    }

    /** posts the notification under this id */
    public void show(int id) {
        if (mStyle != null) {
            mBuilder.setStyle(mStyle.build());
        }
        NotificationManagerCompat.from(mContext).notify(id, mBuilder.build());
    }
}
