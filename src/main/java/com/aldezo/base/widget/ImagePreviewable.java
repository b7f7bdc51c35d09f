package com.aldezo.base.widget;

import android.os.Parcelable;

public interface ImagePreviewable extends Parcelable {
    String getUrl();

    String getThumbnail();
}
