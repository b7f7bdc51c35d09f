/*
 * Holds two server-supplied lists: course types, and users under coursestuido.
 */
package com.aldezo.base.module;

import java.util.List;

@SuppressWarnings("unused")
public class CourseChannelList {

	public List<CourseType> courseType;
	public List<User> coursestuido;

}
