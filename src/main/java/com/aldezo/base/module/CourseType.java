/*
 * A top-level channel with its id, its name and its list of child channels.
 */
package com.aldezo.base.module;

import java.util.List;

@SuppressWarnings("unused")
public class CourseType {

	public String channelName;
	public int channelId;
	public List<CourseSubType> childChannelList;

}
