/*
 * Holds one course chapter as the server sends it, and can be passed between Android components
 * either as Serializable or as Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so a new field must go in at the same position in both. Helpers
 * turn server codes into booleans, format the video length as minutes and seconds, and locate the
 * chapter's local video file. Equality and hashing use only id.
 */
package com.aldezo.base.module;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.utils.TimeUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class Chapter implements Serializable, Parcelable {

	private static final String TAG = Chapter.class.getSimpleName();

	public long course_id;
	public String title;
//	charging_option	Int	1:普通 2：VIP
	public int charging_option;
	public String chapter;
	public int chapter_status;
	public User studio_id;
	public User instructor_id;
	public String preview_image;
	/**
	 * 课程长度
	 */
	public int video_length;
	public int play_count;
	//is_new	Int	Y	1：不是新课程		2：新课程
	public int is_new;
	public int play_count_increment;
	/**
	 * 上次观看停止秒数
	 */
	public int play_length;
	public int play_length_increment;
	public String chapter_detail;
	public int is_release;
	public int release_id;
	public int priority;
	public int status;
	public Date create_time;
	public Date modify_time;
	public Date publish_time;
	public String chapter_title;
	public Long id;
	public CourseAlbum parent_course;
	/**
	 * 用户是否订阅 服务端的返回字段
	 */
	public int subscription_status;
	/**
	 * isSubscribed is true only for this value; 2 and any other value count as not subscribed.
	 */
	public static final int SUBSCRIPTION_STATUS_ALREADY = 1;

	public static final int CHARGING_OPTION_NORMAL = 1;
	public static final int CHARGING_OPTION_VIP_ONLY = 2;

	public static final int SUBSCRIPTION_STATUS_NONE = 2;

	/**
	 * Read order must stay identical to writeToParcel, or every later field is read from the wrong
	 * slot.
	 */
	protected Chapter(Parcel in) {
		course_id = in.readLong();
		title = in.readString();
		charging_option = in.readInt();
		chapter = in.readString();
		chapter_status = in.readInt();
		studio_id = in.readParcelable(User.class.getClassLoader());
		instructor_id = in.readParcelable(User.class.getClassLoader());
		preview_image = in.readString();
		video_length = in.readInt();
		play_count = in.readInt();
		is_new = in.readInt();
		play_count_increment = in.readInt();
		play_length = in.readInt();
		play_length_increment = in.readInt();
		chapter_detail = in.readString();
		is_release = in.readInt();
		release_id = in.readInt();
		priority = in.readInt();
		status = in.readInt();
		subscription_status = in.readInt();
		chapter_title = in.readString();
		// Dates travel as Serializable, which also carries null values through.
		create_time = (Date) in.readSerializable();
		modify_time = (Date) in.readSerializable();
		publish_time = (Date) in.readSerializable();
		// id is a boxed Long written with writeValue, so a null id survives the round trip.
		id = (Long) in.readValue(Long.class.getClassLoader());
		parent_course = (CourseAlbum) in.readSerializable();
	}

	public boolean isVipOnly() {
		return charging_option == CHARGING_OPTION_VIP_ONLY;
	}

	public boolean isSubscribed(){
		return subscription_status == SUBSCRIPTION_STATUS_ALREADY;
	}


	/**
	 * 返回课程时长文本
	 * @return
	 */
	public String getDurationText(){
		// Minutes are not capped at 60: 125 seconds gives 2 and 5, and 3725 seconds gives 62 and
		// 5, each formatted with TimeUtils.DECIMAL_FORMAT.
		int minute = video_length / 60;
		int second = video_length % 60;
		return TimeUtils.DECIMAL_FORMAT.format(minute) + ":" + TimeUtils.DECIMAL_FORMAT.format(second);
	}


	/**
	 * 返回本地视频文件, 但未保证文件一定会存在。
	 * @param context
	 * @return
	 */
	public File getFileMayNotExist(Context context) throws AccountManager.NotLoginException {
		// Throws NotLoginException when no user is signed in. The path comes from the chapter
		// field and the VIP flag, and the file is not checked for existence.
		if (AccountManager.getInstance(context).hasUser()){
			return FileUtils.getVideoFile(context, chapter, isVipOnly());
		} else {
			throw new AccountManager.NotLoginException("getFileMayNotExist need login");
		}
	}

	public boolean isNew(){
		return is_new == 2;
	}

	@Override
	public boolean equals(Object o) {
		// Two chapters with null ids count as equal, which matches hashCode returning 0 for both.
		return o != null && (o instanceof Chapter)
				&& (id == null ? ((Chapter) o).id == null : id.equals(((Chapter) o).id));
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public static final Creator<Chapter> CREATOR = new Creator<Chapter>() {
		@Override
		public Chapter createFromParcel(Parcel in) {
			return new Chapter(in);
		}

		@Override
		public Chapter[] newArray(int size) {
			return new Chapter[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeLong(course_id);
		dest.writeString(title);
		dest.writeInt(charging_option);
		dest.writeString(chapter);
		dest.writeInt(chapter_status);
		dest.writeParcelable(studio_id, flags);
		dest.writeParcelable(instructor_id, flags);
		dest.writeString(preview_image);
		dest.writeInt(video_length);
		dest.writeInt(play_count);
		dest.writeInt(is_new);
		dest.writeInt(play_count_increment);
		dest.writeInt(play_length);
		dest.writeInt(play_length_increment);
		dest.writeString(chapter_detail);
		dest.writeInt(is_release);
		dest.writeInt(release_id);
		dest.writeInt(priority);
		dest.writeInt(status);
		dest.writeInt(subscription_status);
		dest.writeString(chapter_title);
		dest.writeSerializable(create_time);
		dest.writeSerializable(modify_time);
		dest.writeSerializable(publish_time);
		dest.writeValue(id);
		dest.writeSerializable(parent_course);
	}
}
