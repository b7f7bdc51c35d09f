/*
 * Wraps a CommonComment as a list item using layout_course_discussion_item and
 * CourseDiscussHolder, together with the album, chapter and request id it is shown with. The album
 * is fixed at construction. The chapter and request id start null and are only filled in by their
 * setters, so code that reads them must allow for their absence.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.CourseDiscussHolder;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.CommonComment;
import com.aldezo.base.module.CourseAlbum;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 课程讨论
 */

public class CourseDiscussDelegate extends AnnotationDelegate<CommonComment> {

    private CourseAlbum album;
    private Chapter chapter;
    private String requestId;

    @LayoutID
    public int layoutId = R.layout.layout_course_discussion_item;
    @HolderClass
    public Class<CourseDiscussHolder> holderClass = CourseDiscussHolder.class;

    public CourseDiscussDelegate(CommonComment comment, CourseAlbum album) {
        super(comment);
        this.album = album;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }


    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public CourseAlbum getAlbum() {
        return album;
    }



}
