/*
 * Describes one course album from the server and implements Sharable, so it can be shared by
 * title, preview image and link. getChannel and setChannel read and write the category field.
 * equals compares only id.
 */
package com.aldezo.base.module;

import android.content.Context;
import android.graphics.Bitmap;

import com.aldezo.base.R;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.course.Category;
import com.aldezo.base.share.Sharable;
import com.aldezo.base.utils.TimeUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Course_id和CourseAlbum.id是一致的，本对象的定义同服务器定义不一致，删除了少量的字段，并且增加了一些客户端字段。
 */
public class CourseAlbum implements Serializable, Sharable {

	public long id;
	public String title;
	public String category;
	public String preview;
	public int video_length;
    public int chapter_num;
	public String studio_id;
	public int charging_option;
	public int is_push;
	public int is_big_pic;
	public int priority;
	public int is_top;
	public int is_recommend;
	public int is_release;
	public long release_id;
	public String keyword;
	/**
	 * 课程基本信息的状态，0代表屏蔽
	 *
	 */
	public int status;
	public int share_num;
	public int play_count;
	public int like_num;
	public int dislike_num;
	public int comment_num;
	public Date create_time;
	public Date modify_time;
	public Date publish_time;
	public User studio;
	public User instructor;
	public long chapter_id;
	public String chapter_title;
	public int play_length;
	public Category category_object;
	public long last_chapter_id;
	public Date timing_publish_time;

	public String share_link;
	public int stop_length;
	
	/**
	 * The channel is stored in the category field, not in a field of its own.
	 */
	public String getChannel() {
		return category;
	}

	public void setChannel(String channel) {
		this.category = channel;
	}

	public boolean isVipOnly() {
		return charging_option == Chapter.CHARGING_OPTION_VIP_ONLY;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof CourseAlbum && id == ((CourseAlbum) o).id;
	}

	public String getStopLength(Context context) {
		// Formats stop_length with TimeUtils.formatTime and inserts it into the text_stop_at
		// string resource.
		return context.getString(R.string.text_stop_at, TimeUtils.formatTime(stop_length));
	}

	@Override
	public String getTitle(Context context) {
		return title;
	}

	@Override
	public String getImageUrl(Context context) {
		return preview;
	}

	@Override
	public String getUrl(Context context) {
		// When a user is signed in, "&user_id=" plus their id is appended, so share_link is
		// expected to already carry a query string; otherwise the link is returned unchanged.
		String shareLink = share_link;
		if (AccountManager.getInstance(context).hasUser()) {
			shareLink += "&user_id=" + AccountManager.getInstance(context).getMe().id;
		}
		return shareLink;
	}

	@Override
	public String getText(Context context) {
		return title;
	}

	@Override
	public Bitmap getIcon(Context context) {
		// No icon is offered for sharing.
		return null;
	}
}
