/*
 * Holds one playback record with its token, room, viewing URL and view count, and moves it through
 * an Android Parcel; Live uses its CREATOR to rebuild back_list.
 */
package com.aldezo.base.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlaybackInfo implements Serializable,Parcelable{
    public long id;
    public long user_id;
    public String courseware_id;
    public String token;
    public String subject;
    public String room_id;
    public String look_url;
    public String description;
    public String number;
    public String pic_url;
    public int status;
    public int look_num;

    /**
     * The only declared constructor, so there is no implicit no-argument one; reads the twelve
     * fields in the order writeToParcel writes them.
     */
    protected PlaybackInfo(Parcel in) {
        id = in.readLong();
        user_id = in.readLong();
        courseware_id = in.readString();
        token = in.readString();
        subject = in.readString();
        room_id = in.readString();
        look_url = in.readString();
        description = in.readString();
        number = in.readString();
        pic_url = in.readString();
        status = in.readInt();
        look_num = in.readInt();
    }

    /**
     * Android finds this field by name to create instances and arrays when unparcelling, including
     * Live's createTypedArrayList call.
     */
    public static final Creator<PlaybackInfo> CREATOR = new Creator<PlaybackInfo>() {
        @Override
        public PlaybackInfo createFromParcel(Parcel in) {
            return new PlaybackInfo(in);
        }

        @Override
        public PlaybackInfo[] newArray(int size) {
            return new PlaybackInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two longs first, then eight strings, then two ints; the Parcel constructor relies on this
     * exact order and these types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(user_id);
        dest.writeString(courseware_id);
        dest.writeString(token);
        dest.writeString(subject);
        dest.writeString(room_id);
        dest.writeString(look_url);
        dest.writeString(description);
        dest.writeString(number);
        dest.writeString(pic_url);
        dest.writeInt(status);
        dest.writeInt(look_num);
    }
}
