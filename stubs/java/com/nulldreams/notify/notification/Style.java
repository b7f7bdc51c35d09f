// Stand-in for the style base of com.nulldreams.notify.notification (nulldreams "notify" library, served by no
// registry), written from this project's calls.
package com.nulldreams.notify.notification;

import android.support.v4.app.NotificationCompat;

/**
 * A notification style set by {@link NotificationCenter#asStyle(Style)}; it can show its notification itself.
 */
public abstract class Style {

    NotificationCenter mCenter;

    public NotificationCenter getCenter() {
        return mCenter;
    }

    public void show(int id) {
        mCenter.show(id);
    }

    protected abstract NotificationCompat.Style build();
}
