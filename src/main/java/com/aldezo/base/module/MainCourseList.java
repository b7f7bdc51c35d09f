/*
 * Groups four separately named CourseAlbum lists with no behaviour of its own.
 */
package com.aldezo.base.module;

import java.util.List;

public class MainCourseList {
    private long id = 0;

    public List<CourseAlbum> recommend;

    public List<CourseAlbum> topCourse;

    public List<CourseAlbum> hottest;

    public List<CourseAlbum> latest;

}
