/*
 * Holds one painting tip as loaded data: image address, text, size, like and bookmark flags, a
 * saved-to-my-photos flag and related courses. Image previews and sharing read from it, and every
 * preview and share getter hands out either pic_url or desc. It also writes itself into an Android
 * Parcel and rebuilds itself from one, so writeToParcel and CREATOR must handle the same fields in
 * the same order.
 */
package com.aldezo.base.module.course;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.aldezo.base.share.Sharable;
import com.aldezo.base.widget.ImagePreviewable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/**
 * 画作锦囊
 */

public class Painting implements Serializable, ImagePreviewable, Sharable {
    public int id;
    public String pic_id, pic_url, title, author, desc;
    public Date create_time;
    public boolean is_like, is_bookmark;
    public int img_width;
    public int img_height;
    public int img_size;
    public SimpleCourse[] correlated;

    @Override
    public String getThumbnail() {
        return pic_url;
    }

    @Override
    public String getUrl() {
        return pic_url;
    }

    // 0 未收藏 1已收藏
    public int in_myphoto;

    /**
     * Related course entry shown with a painting; it is parceled as title, link_url, cc_id, and
     * the constructor reads them in that same order, so reordering one side mixes up the strings.
     */
    public static class SimpleCourse implements Serializable, Parcelable {

        public String link_url, cc_id, title;

        protected SimpleCourse(Parcel in) {
            title = in.readString();
            link_url = in.readString();
            cc_id = in.readString();
        }

        public static final Creator<SimpleCourse> CREATOR = new Creator<SimpleCourse>() {
            @Override
            public SimpleCourse createFromParcel(Parcel in) {
                return new SimpleCourse(in);
            }

            @Override
            public SimpleCourse[] newArray(int size) {
                return new SimpleCourse[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(link_url);
            dest.writeString(cc_id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads fields back in exactly this sequence; create_time, is_like and
        // is_bookmark are not written, so after a round trip they are null and false.
        dest.writeInt(this.id);
        dest.writeString(this.pic_id);
        dest.writeString(this.pic_url);
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeString(this.desc);
        dest.writeInt(this.img_width);
        dest.writeInt(this.img_height);
        dest.writeInt(this.img_size);
        dest.writeInt(this.in_myphoto);
        dest.writeParcelableArray(this.correlated, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }


    public static Parcelable.Creator<Painting> CREATOR = new Parcelable
            .Creator<Painting>() {
        @Override
        public Painting createFromParcel(Parcel source) {
            Painting p = new Painting();

            p.id = source.readInt();
            p.pic_id = source.readString();
            p.pic_url = source.readString();
            p.title = source.readString();
            p.author = source.readString();
            p.desc = source.readString();
            p.img_width = source.readInt();
            p.img_height = source.readInt();
            p.img_size = source.readInt();
            p.in_myphoto = source.readInt();
            // Reading with the SimpleCourse class loader lets the platform find the nested
            // CREATOR; the result comes back typed as Parcelable[].
            Parcelable[] result = source.readParcelableArray(SimpleCourse.class
                    .getClassLoader());
            // A null array leaves correlated null; otherwise copyOf builds a real SimpleCourse[]
            // of the same length, because a Parcelable[] cannot be cast to it directly.
            if (result != null) {
                p.correlated = Arrays.copyOf(result, result.length,	SimpleCourse[].class);
            }
            return p;
        }

        @Override
        public Painting[] newArray(int size) {
            return new Painting[size];
        }
    };

    /**
     * Only the value 1 counts as collected; 0 or any other number reads as not collected.
     */
    public boolean isCollected() {
        return in_myphoto == 1;
    }

    public void setCollected(boolean b) {
        this.in_myphoto = b ? 1 : 0;
    }

    /**
     * Sharing uses desc for both title and text and pic_url for both image and link; getIcon
     * returns null, so no bitmap icon is supplied.
     */
    @Override
    public String getTitle(Context context) {
        return this.desc;
    }

    @Override
    public String getImageUrl(Context context) {
        return this.pic_url;
    }

    @Override
    public String getUrl(Context context) {
        return this.pic_url;
    }

    @Override
    public String getText(Context context) {
        return this.desc;
    }

    @Override
    public Bitmap getIcon(Context context) {
        return null;
    }
}
