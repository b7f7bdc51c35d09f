package com.aldezo.base.module;

import java.io.Serializable;

/** 
 *	对评论的一些附加属性，包括是否可删除，是否点赞，是否反对，是否收藏，是否回复，
 *	是否关注，是否相互关注
 */

public class UserMark implements Serializable {

	public boolean isCanDel;// 是否可删除
	public boolean isSupport;// 是否点赞
	public boolean isOpposition;// 是否反对
	public boolean isFavorite;// 是否收藏
	public boolean isReplyed;// 是否可回复
	public boolean isAttention;// 是否关注
	public boolean mutualAttention;// 是否相互关注
}
