/*
 * Models a user as parsed from server JSON, and is both Serializable and Parcelable so it can be
 * passed between screens. Helper methods turn the integer codes into answers for role, VIP status
 * and notification switches. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so a field added to one must be added to the other at the same
 * position.
 */
package com.aldezo.base.module;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.aldezo.base.R;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户。user_role: 1 学生, 2 老师, 3 画室, 4 出版社
 */
public class User implements Serializable, Parcelable {

    /**
     * Role codes. The student value has no constant here, and any value other than these three
     * counts as student-like.
     */
    public static final int ROLE_TEACHER = 2;
    public static final int ROLE_STUDIO = 3;
    public static final int ROLE_PUBLISH_COMPANY = 4;

    /** 通知开关: 1 开, 2 关 */
    private static final int NOTIFY_OFF = 2;

    public long id;
    public String nickname;
    public String profile_pic;
    public String province;
    public long studio_id;
    public int user_role;
    public int user_follow;
    public int user_fans;
    public int course_num;
    public String token_value;
    public int is_vip;
    public Date vip_end_time;
    public int main_notify;
    public int invited_notify;
    public int course_comment_notify;
    public int comment_notify;
    public int support_notify;
    /** 与当前用户的关注关系: 1 已关注, 2 未关注, 3 互相关注, 4 粉丝 */
    public int follow_status;

    public User() {
    }

    /**
     * VIP needs is_vip == 1 and either no end time or an end time after now. For example, is_vip 1
     * with an end time of yesterday gives false, while is_vip 1 with no end time gives true.
     */
    public boolean isVip() {
        return is_vip == 1 && (vip_end_time == null || vip_end_time.after(new Date()));
    }

    public boolean isTeacher() {
        return user_role == ROLE_TEACHER;
    }

    public boolean isStudio() {
        return user_role == ROLE_STUDIO;
    }

    public boolean isPublishCompany() {
        return user_role == ROLE_PUBLISH_COMPANY;
    }

    /**
     * 学生一类的用户：不是老师、画室、出版社
     */
    public boolean isStudentSeries() {
        // Roles 0, 1 or any unknown value all return true here.
        return !isTeacher() && !isStudio() && !isPublishCompany();
    }

    /**
     * Returns profile_pic as is, with no fallback when it is null or empty.
     */
    public String getAvailableAvatar() {
        return profile_pic;
    }

    /**
     * Any role without its own case, including 0, gets the student label.
     */
    public String getRoleName(Context context) {
        switch (user_role) {
            case ROLE_TEACHER:
                return context.getString(R.string.text_role_teacher);
            case ROLE_STUDIO:
                return context.getString(R.string.text_role_studio);
            case ROLE_PUBLISH_COMPANY:
                return context.getString(R.string.text_role_publish_company);
            default:
                return context.getString(R.string.text_role_student);
        }
    }

    /**
     * Only the value 2 means off. A field missing from the JSON stays 0, so it counts as on. The
     * same rule applies to the four methods below.
     */
    public boolean shouldShowAllNotify() {
        return main_notify != NOTIFY_OFF;
    }

    public boolean shouldShowInvitedNotify() {
        return invited_notify != NOTIFY_OFF;
    }

    public boolean shouldShowCourseCommentNotify() {
        return course_comment_notify != NOTIFY_OFF;
    }

    public boolean shouldShowCommentNotify() {
        return comment_notify != NOTIFY_OFF;
    }

    public boolean shouldShowSupportNotify() {
        return support_notify != NOTIFY_OFF;
    }

    /**
     * Two users are equal when their ids match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof User && ((User) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of id in the same way as Long.hashCode, which keeps it
        // consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Reads in writeToParcel's order. The -1 sentinel is turned back into a null vip_end_time.
     */
    protected User(Parcel in) {
        id = in.readLong();
        nickname = in.readString();
        profile_pic = in.readString();
        province = in.readString();
        studio_id = in.readLong();
        user_role = in.readInt();
        user_follow = in.readInt();
        user_fans = in.readInt();
        course_num = in.readInt();
        token_value = in.readString();
        is_vip = in.readInt();
        long vipEnd = in.readLong();
        vip_end_time = vipEnd == -1 ? null : new Date(vipEnd);
        main_notify = in.readInt();
        invited_notify = in.readInt();
        course_comment_notify = in.readInt();
        comment_notify = in.readInt();
        support_notify = in.readInt();
        follow_status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nickname);
        dest.writeString(profile_pic);
        dest.writeString(province);
        dest.writeLong(studio_id);
        dest.writeInt(user_role);
        dest.writeInt(user_follow);
        dest.writeInt(user_fans);
        dest.writeInt(course_num);
        dest.writeString(token_value);
        dest.writeInt(is_vip);
        // A Date cannot be written directly, so it goes as epoch milliseconds, with -1 for null.
        dest.writeLong(vip_end_time == null ? -1 : vip_end_time.getTime());
        dest.writeInt(main_notify);
        dest.writeInt(invited_notify);
        dest.writeInt(course_comment_notify);
        dest.writeInt(comment_notify);
        dest.writeInt(support_notify);
        dest.writeInt(follow_status);
    }

    /**
     * The CREATOR field is required by Parcelable so that readParcelable can rebuild a User.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
