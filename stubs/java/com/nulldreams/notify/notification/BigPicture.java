// Stand-in for the big picture style of com.nulldreams.notify.notification (nulldreams "notify" library, served by
// no registry), written from this project's calls.
package com.nulldreams.notify.notification;

import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

/**
 * Big picture style. Subclasses (such as the app's AsyncBigPicture) pass themselves as T so that chained calls
 * keep their type.
 */
public class BigPicture<T extends BigPicture<T>> extends Style {

    private CharSequence mSummaryText;
    private Bitmap mPicture;

    @SuppressWarnings("unchecked")
    public T summaryText(CharSequence summaryText) {
        mSummaryText = summaryText;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T bigPicture(Bitmap picture) {
        mPicture = picture;
        return (T) this;
    }

    @Override
    protected NotificationCompat.Style build() {
        return new NotificationCompat.BigPictureStyle().setSummaryText(mSummaryText).bigPicture(mPicture);
    }
}
