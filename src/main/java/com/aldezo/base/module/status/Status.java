/*
 * A submitted work (evaluation), parsed from JSON and passed between screens as Parcelable or
 * Serializable. Helper methods derive the like, image and evaluation states from its raw fields.
 * The nested User goes through the Parcel as a Parcelable, while the ChannelItem and the Date go
 * as Serializable. The constructor must read in writeToParcel's order.
 */
package com.aldezo.base.module.status;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.aldezo.base.module.ChannelItem;
import com.aldezo.base.module.User;

import java.io.Serializable;
import java.util.Date;

/**
 * 作品 (点评)。evaluation_status: 0 等待点评, 1 已点评, 2 入选
 */
public class Status implements Serializable, Parcelable {
    public long id;
    public User user_id;
    public ChannelItem category;
    public String description;
    public String image;
    public int image_width;
    public int image_height;
    public int like_num;
    public int like_status;
    public int instructor_comment_num;
    public int student_comment_num;
    public int evaluation_status;
    public Date create_time;

    public boolean canLike() {
        // Any like_status other than 1 allows liking, so the default 0 counts as not liked.
        return like_status != 1;
    }

    public boolean hasImage() {
        // Null and empty strings both mean no image.
        return !TextUtils.isEmpty(image);
    }

    public boolean isEvaluated() {
        // Both 1 and 2 count as evaluated. Only 0 (or a negative value) does not.
        return evaluation_status > 0;
    }

    public boolean isHorizontalImage() {
        // A square image, such as 300 by 300, is not horizontal. Two missing sizes (0, 0) are not
        // horizontal either.
        return image_width > image_height;
    }

    public Status() {
    }

    protected Status(Parcel in) {
        id = in.readLong();
        // Reading a Parcelable needs a class loader that knows User, so User's own loader is
        // passed.
        user_id = in.readParcelable(User.class.getClassLoader());
        category = (ChannelItem) in.readSerializable();
        description = in.readString();
        image = in.readString();
        image_width = in.readInt();
        image_height = in.readInt();
        like_num = in.readInt();
        like_status = in.readInt();
        instructor_comment_num = in.readInt();
        student_comment_num = in.readInt();
        evaluation_status = in.readInt();
        // The Date was written with writeSerializable, so it is read back the same way and cast.
        create_time = (Date) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // The nested user is written through its own writeToParcel, and the flags are passed on.
        dest.writeParcelable(user_id, flags);
        dest.writeSerializable(category);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeInt(image_width);
        dest.writeInt(image_height);
        dest.writeInt(like_num);
        dest.writeInt(like_status);
        dest.writeInt(instructor_comment_num);
        dest.writeInt(student_comment_num);
        dest.writeInt(evaluation_status);
        dest.writeSerializable(create_time);
    }

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
