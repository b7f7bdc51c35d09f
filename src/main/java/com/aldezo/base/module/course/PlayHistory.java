/*
 * Pairs a course album with the time it was last updated, as plain data.
 */
package com.aldezo.base.module.course;

import com.aldezo.base.module.CourseAlbum;

import java.util.Date;

public class PlayHistory {

    public CourseAlbum course;
    public Date update_time;
}
