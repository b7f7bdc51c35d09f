/*
 * An immutable pair of image strings, a full URL and a thumbnail, that can travel through a
 * Parcel. writeToParcel writes the URL and then the thumbnail, and the private Parcel constructor
 * reads them back in that same order. CREATOR is the hook that Android uses to rebuild instances
 * from a Parcel.
 */
package com.aldezo.base.widget;

import android.os.Parcel;
import android.os.Parcelable;

public class StringImagePreviewable implements ImagePreviewable {

    public static final Parcelable.Creator<StringImagePreviewable> CREATOR = new Parcelable.Creator<StringImagePreviewable>() {
        @Override
        public StringImagePreviewable createFromParcel(Parcel in) {
            return new StringImagePreviewable(in);
        }

        @Override
        public StringImagePreviewable[] newArray(int size) {
            return new StringImagePreviewable[size];
        }
    };

    private String mUrl = null;
    private String mThumb = null;

    /**
     * Reads the fields in the order writeToParcel wrote them; swapping the reads would exchange
     * URL and thumbnail.
     */
    private StringImagePreviewable(Parcel in) {
        mUrl = in.readString();
        mThumb = in.readString();
    }

    public StringImagePreviewable(String url, String thumb) {
        mUrl = url;
        mThumb = thumb;
    }

    /**
     * Uses the same string for the full image and for the thumbnail.
     */
    public StringImagePreviewable(String url) {
        this(url, url);
    }

    @Override
    public String getThumbnail() {
        return mThumb;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mThumb);
    }
}
