/*
 * Describes a live stream, trailer or playback with stream passwords, publishing settings, timing
 * and the owning User, and implements Parcelable and Sharable. The string live_type selects which
 * of isPlayback, isLiving and isTrailer holds, and is_sideways selects orientation. The Parcel
 * constructor and writeToParcel must stay in step field by field, and CREATOR rebuilds instances
 * from a Parcel.
 */
package com.aldezo.base.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.aldezo.base.share.Sharable;

import java.util.Date;

public class LiveNew implements Parcelable,Sharable {
    public long id;
    public String cc_id;

    public String title;
    public String description;
    public User user_id;

    public int templatetype;
    public int authtype;

    public String publisherpass;
    public String assistantpass;
    public String playpass;
    public String checkurl;
    public int barrage;
    public int foreignpublish;
    public int openlowdelaymode;
    public int showusercount;
    public int status;
    public int is_recommend;/*是否推荐*/

    public String publish_url;
    public String pic_url;

    public int  play_status;
    public String  play_type;

    public int tactics_id;

    public int  is_sideways;  /*横竖屏：0=>竖屏，1=>横屏*/

    public String share_link;

    public int  connections;

    public Date start_time;
    public Date end_time;
    public Date create_time;

    public String live_id;/*回放的直播id*/
    public String playback_id;/*回放id*/

    /**
     * Compared against the literals "back", "live" and "herald"; the literal-first equals calls
     * return false for a null live_type, so all three predicates are false then.
     */
    public String live_type;

    public boolean isPlayback() {
        return "back".equals(live_type);
    }

    public boolean isLiving() {
        return "live".equals(live_type);
    }

    public boolean isTrailer() {
        return "herald".equals(live_type);
    }

    /**
     * Only 0 counts as portrait and only 1 as landscape, so any other is_sideways value makes both
     * methods false.
     */
    public boolean isPortrait() {
        return is_sideways == 0;
    }

    public boolean isLandscape() {
        return is_sideways == 1;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; user_id comes fifth in both, so
     * moving it in one method alone shifts every later read.
     */
    protected LiveNew(Parcel in) {
        id = in.readLong();
        cc_id = in.readString();
        title = in.readString();
        description = in.readString();
        // User is read with its own class loader so the Parcel can instantiate it.
        user_id = in.readParcelable(User.class.getClassLoader());
        templatetype = in.readInt();
        authtype = in.readInt();
        publisherpass = in.readString();
        assistantpass = in.readString();
        playpass = in.readString();
        checkurl = in.readString();
        barrage = in.readInt();
        foreignpublish = in.readInt();
        openlowdelaymode = in.readInt();
        showusercount = in.readInt();
        status = in.readInt();
        is_recommend = in.readInt();
        publish_url = in.readString();
        pic_url = in.readString();
        play_status = in.readInt();
        play_type = in.readString();
        tactics_id = in.readInt();
        is_sideways = in.readInt();
        share_link = in.readString();
        connections = in.readInt();
        // Dates are carried as Serializable values, matching writeSerializable in writeToParcel.
        start_time = (Date) in.readSerializable();
        end_time = (Date) in.readSerializable();
        create_time = (Date) in.readSerializable();
        live_id = in.readString();
        playback_id = in.readString();
        live_type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flags are passed through to the nested User so its own writeToParcel sees them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(cc_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeParcelable(user_id, flags);
        dest.writeInt(templatetype);
        dest.writeInt(authtype);
        dest.writeString(publisherpass);
        dest.writeString(assistantpass);
        dest.writeString(playpass);
        dest.writeString(checkurl);
        dest.writeInt(barrage);
        dest.writeInt(foreignpublish);
        dest.writeInt(openlowdelaymode);
        dest.writeInt(showusercount);
        dest.writeInt(status);
        dest.writeInt(is_recommend);
        dest.writeString(publish_url);
        dest.writeString(pic_url);
        dest.writeInt(play_status);
        dest.writeString(play_type);
        dest.writeInt(tactics_id);
        dest.writeInt(is_sideways);
        dest.writeString(share_link);
        dest.writeInt(connections);
        dest.writeSerializable(start_time);
        dest.writeSerializable(end_time);
        dest.writeSerializable(create_time);
        dest.writeString(live_id);
        dest.writeString(playback_id);
        dest.writeString(live_type);
    }

    /**
     * Android locates this static CREATOR field to rebuild LiveNew objects and arrays from a
     * Parcel.
     */
    public static final Creator<LiveNew> CREATOR = new Creator<LiveNew>() {
        @Override
        public LiveNew createFromParcel(Parcel in) {
            return new LiveNew(in);
        }

        @Override
        public LiveNew[] newArray(int size) {
            return new LiveNew[size];
        }
    };

    /**
     * The Sharable methods map title, pic_url, share_link and description to the share title,
     * image, link and text; no icon is supplied.
     */
    @Override
    public String getTitle(Context ctx) {
        return title;
    }

    @Override
    public String getImageUrl(Context ctx) {
        return pic_url;
    }

    @Override
    public String getUrl(Context ctx) {
        return share_link;
    }

    @Override
    public String getText(Context ctx) {
        return description;
    }

    @Override
    public Bitmap getIcon(Context ctx) {
        return null;
    }
}
