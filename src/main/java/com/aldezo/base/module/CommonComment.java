/*
 * Carries one comment as the server returns it, in plain public fields with no behaviour of its
 * own.
 */
package com.aldezo.base.module;

import java.io.Serializable;
import java.util.Date;

/**
 * 通用的评论类，本类详细了解查看评论对分页评论拉取进行统一修正后的结果，可能有误，请详细查看这个对象
 */
@SuppressWarnings("unused")
public class CommonComment implements Serializable {

	/**
	 * Starts at -1 rather than 0, so a comment whose id was never set keeps -1.
	 */
	public long id = -1;

	public long source_id;

	public CourseAlbum course_data;

	public User replied_user;

	/**
	 * 默认值为0，是否为发布评论对象，1代表是
	 */
	public int type;

	public Date comment_time;

	public User user_id;

	/**
	 * 关于content字段在传递时使用urldecode编码过的，需要使用urldecode进行decode后使用
	 */
	public String content;

	public int like_num;

	public int status;

	/**
	 * 评论所属层级包括0、1、2、3
	 */
	public int level;

	/**
	 * 父评论ID
	 */
	public long parent_id;

}
