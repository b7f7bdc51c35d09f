/*
 * Describes one live session, trailer or playback with its access tokens, share data and owner,
 * and lets Android pass it between components as a Parcel. The integer codes in type and
 * is_private drive the is* predicates, the Sharable methods hand subject, pic_url, share_link and
 * description to the sharing layer, and isMine defers to AccountManager with the stored User.
 * Parcel round-tripping depends on the Parcel constructor and writeToParcel walking the fields in
 * the same order, with nested User and PlaybackInfo objects handled by their own parcel code.
 */
package com.aldezo.base.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.share.Sharable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Live implements Serializable, Sharable,Parcelable {
    public long id;
    public long class_hour_id;
    public long herald_id;
    public String room_id;
    public String number;
    public String pic_url;
    public String assistant_token;
    public String student_token;
    public String teacher_token;
    public String student_client_token;

    public String subject;
    public String description;
    public String teacher_join_url;
    public String student_join_url;
    public String private_code;
    public String share_link;

    public String login_name;
    public String login_password;

    public String live_link;

    public int is_private;      /* 1 - private; 2 - public */
    /**
     * isFollowed treats 2 as followed, unlike is_private, where 1 marks the flagged state.
     */
    public int is_follow;
    public int  connections;
    public int private_type;
    /**
     * 1 is a live session, 2 a trailer and 3 a playback; any other value makes all three
     * predicates false.
     */
    public int type;

    public Date start_date;
    public Date end_date;
    public Date invalid_date;

    public User user_id;
    public List<PlaybackInfo> back_list;

    public boolean isLive() {
        return type == 1;
    }

    public boolean isTrailer() {
        return type == 2;
    }

    public boolean isPlayback() {
        return type == 3;
    }

    public boolean isPrivate() {
        return is_private == 1;
    }

    public boolean isPublic() {
        return is_private == 2;
    }

    @Override
    public String getTitle(Context ctx) {
        return subject;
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

    public boolean isFollowed() {
        return is_follow == 2;
    }
    /**
     * Appends room_id, user_id and live_id joined with '&', so live_link is expected to already
     * carry a query part; for live_link "p?a=1", room "r", user 7 and id 9 the result is
     * "p?a=1&room_id=r&user_id=7&live_id=9".
     */
    public String getLiveLink(long user_id) {
        return live_link + "&room_id=" + room_id + "&user_id=" + user_id + "&live_id=" + id;
    }

    public boolean isMine(Context ctx) {
        return AccountManager.getInstance(ctx).isMyself(user_id);
    }

    /**
     * Declaring this constructor removes the implicit no-argument one; it reads every field in the
     * order writeToParcel wrote it, so the two must be edited together.
     */
    protected Live(Parcel in) {
        id = in.readLong();
        class_hour_id = in.readLong();
        herald_id = in.readLong();
        room_id = in.readString();
        number = in.readString();
        pic_url = in.readString();
        assistant_token = in.readString();
        student_token = in.readString();
        teacher_token = in.readString();
        student_client_token = in.readString();
        subject = in.readString();
        description = in.readString();
        teacher_join_url = in.readString();
        student_join_url = in.readString();
        private_code = in.readString();
        share_link = in.readString();
        login_name = in.readString();
        login_password = in.readString();
        live_link = in.readString();
        is_private = in.readInt();
        is_follow = in.readInt();
        connections = in.readInt();
        private_type = in.readInt();
        type = in.readInt();
        // Dates travel as Serializable objects, matching writeSerializable in writeToParcel.
        start_date = (Date) in.readSerializable();
        end_date = (Date) in.readSerializable();
        invalid_date = (Date) in.readSerializable();
        // User's class loader lets the Parcel resolve the concrete User class; back_list is
        // rebuilt through PlaybackInfo.CREATOR, pairing with writeTypedList.
        user_id = in.readParcelable(User.class.getClassLoader());
        back_list = in.createTypedArrayList(PlaybackInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(class_hour_id);
        dest.writeLong(herald_id);
        dest.writeString(room_id);
        dest.writeString(number);
        dest.writeString(pic_url);
        dest.writeString(assistant_token);
        dest.writeString(student_token);
        dest.writeString(teacher_token);
        dest.writeString(student_client_token);
        dest.writeString(subject);
        dest.writeString(description);
        dest.writeString(teacher_join_url);
        dest.writeString(student_join_url);
        dest.writeString(private_code);
        dest.writeString(share_link);
        dest.writeString(login_name);
        dest.writeString(login_password);
        dest.writeString(live_link);
        dest.writeInt(is_private);
        dest.writeInt(is_follow);
        dest.writeInt(connections);
        dest.writeInt(private_type);
        dest.writeInt(type);
        dest.writeSerializable(start_date);
        dest.writeSerializable(end_date);
        dest.writeSerializable(invalid_date);
        dest.writeParcelable(user_id, flags);
        dest.writeTypedList(back_list);
    }

    /**
     * Android looks up this public static field to rebuild Live objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Live> CREATOR = new Parcelable.Creator<Live>() {
        @Override
        public Live createFromParcel(Parcel in) {
            return new Live(in);
        }

        @Override
        public Live[] newArray(int size) {
            return new Live[size];
        }
    };
}
