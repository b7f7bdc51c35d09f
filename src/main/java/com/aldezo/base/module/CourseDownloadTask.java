/*
 * Adapts a Chapter to a DownloadTask. The title gives the name, the chapter field gives both the
 * source URL and the id, and course_id as text gives the group id, so all chapters of one course
 * share a group.
 */
package com.aldezo.base.module;

import android.support.annotation.NonNull;

import com.aldezo.base.module.media.DownloadTask;

import java.io.Serializable;

public class CourseDownloadTask extends DownloadTask implements Serializable {

	public Chapter mChapter = null;

	public CourseDownloadTask(Chapter chapter) {
		mChapter = chapter;
	}

	@Override
	public String getName() {
		return mChapter.title;
	}

	@Override
	public String getFilePath(){
		return super.getFilePath();
	}

	@Override
	public String getSourceUrl() {
		return mChapter.chapter;
	}

	@Override
	public String getGroupId(){
		return "" + mChapter.course_id;
	}

	@NonNull
	@Override
	public String getId() {
		return "" + mChapter.chapter;
	}

	@Override
	public String getDescription() {
		return mChapter.chapter_detail;
	}

	@Override
	public boolean isVipOnly() {
		return mChapter.isVipOnly();
	}
}
