/*
 * Models one gallery image with its size, counts and the current user's like and collection flags,
 * and flattens it into an Android Parcel and back. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order and type, and CREATOR rebuilds an item
 * from a parcel. All image URLs derive from the single preview string, and equality rests on id
 * alone.
 */
package com.aldezo.base.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.widget.ImagePreviewable;

import java.io.Serializable;

public class GalleryItem implements ImagePreviewable, Serializable {
    private static final String TAG     = GalleryItem.class.getSimpleName();

    public int  id;

    public String title;
    public String description;
    public int    studio_id;
    public int    charging_option;
    public long	  course_id;
    public long   chapter_id;
    public int    read_count;
    public int    like_num;
    public int    img_width;
    public int    img_height;
    public int    img_size;
    /**
     * Like and collection flags use 1 for set and 2 for cleared; isLiked and isCollected test only
     * for 1, so any other value, including the default 0, reads as not set.
     */
    public int    like_status;
    public int    collection_status;
    public String preview;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads these values back in exactly this sequence, so a new field must
     * be inserted at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(studio_id);
        dest.writeInt(charging_option);
        dest.writeLong(course_id);
        dest.writeLong(chapter_id);
        dest.writeInt(read_count);
        dest.writeInt(like_num);
        dest.writeInt(img_width);
        dest.writeInt(img_height);
        dest.writeInt(img_size);
        dest.writeInt(like_status);
        dest.writeInt(collection_status);
        dest.writeString(preview);
    }

    private GalleryItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        studio_id = in.readInt();
        charging_option = in.readInt();
        course_id = in.readLong();
        chapter_id = in.readLong();
        read_count = in.readInt();
        like_num = in.readInt();
        img_width = in.readInt();
        img_height = in.readInt();
        img_size = in.readInt();
        like_status = in.readInt();
        collection_status = in.readInt();
        preview = in.readString();
    }

    public GalleryItem() {}

    /**
     * Thumbnail and standard-size URLs are both built by FileUtils from preview, while getUrl
     * returns preview unchanged.
     */
    @Override
    public String getThumbnail() {
        return FileUtils.makeImageThumbUrl(preview);
    }

    @Override
    public String getUrl() {
        return preview;
    }

    public String getStandardImageUrl() {
        return FileUtils.makeImageStandardUrl(preview);
    }

    public boolean isLiked() {
        return like_status == 1;
    }

    /**
     * The counter moves by one on every call regardless of the previous status, e.g. like_num 5
     * becomes 6 after setLiked(true) and 5 again after setLiked(false).
     */
    public void setLiked(boolean likeOrNot) {
        if (likeOrNot) {
            like_status = 1;
            like_num ++;
        } else {
            like_status = 2;
            like_num --;
        }
    }

    public boolean isCollected() {
        return collection_status == 1;
    }

    public void setCollected(boolean collected) {
        if (collected) {
            collection_status = 1;
        } else {
            collection_status = 2;
        }
    }

    public static final Parcelable.Creator<GalleryItem> CREATOR
            = new Parcelable.Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return  o != null && o instanceof GalleryItem && ((GalleryItem) o).id == id;
    }
}
