/*
 * Shows a course album's chapters as a list and reports both the response and a default chapter to
 * a listener. setCourseAlbum stores the album and a preferred chapter id. It loads at once if the
 * fragment is alive; otherwise onViewCreated loads whenever an album is set, and both values
 * survive recreation through the saved state. A load requests the chapters for the album and the
 * current user, then rebuilds the adapter as one title row followed by one row per chapter.
 */
package com.aldezo.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldezo.base.PlayState;
import com.aldezo.base.R;
import com.aldezo.base.adapter.course.CourseAdapter;
import com.aldezo.base.adapter.delegate.ChapterDelegate;
import com.aldezo.base.adapter.delegate.CourseTitleDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;

import java.util.List;

/**
 * 课程的章节列表
 */
public class CourseVideoChapterFragment extends AbsPagerFragment {

    /**
     * onCourseListPrepared fires for every response handled while alive, including failures.
     * onDefaultCourseSure fires only after a successful response whose list is not empty.
     */
    public interface OnCourseListListener {
        /**
         * 章节列表请求返回时调用(成功或失败)
         */
        void onCourseListPrepared(ReturnInfo<List<Chapter>> returnInfo, String callbackId);

        /**
         * 确定了默认播放的章节: 指定的章节, 否则第一章
         */
        void onDefaultCourseSure(Chapter chapter);
    }

    private RecyclerView mRv = null;
    private CourseAdapter mAdapter = null;

    private CourseAlbum mAlbum = null;
    /**
     * Zero means no preferred chapter, so the first chapter of the loaded list becomes the
     * default.
     */
    private long mChapterId = 0;

    private CourseAdapter.OnCourseClickListener mOnCourseClickListener = null;
    private OnCourseListListener mOnCourseListListener = null;

    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.tab_chapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRv = new RecyclerView(inflater.getContext());
        mRv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return mRv;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new CourseAdapter(getContext());
        // A click listener set before the view existed is applied here, once the adapter has been
        // created.
        mAdapter.setOnCourseClickListener(mOnCourseClickListener);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setAdapter(mAdapter);
        // Saved values are used only when no album was set before view creation, so an album
        // passed through setCourseAlbum wins over the saved one.
        if (savedInstanceState != null && mAlbum == null) {
            mAlbum = (CourseAlbum) savedInstanceState.getSerializable("course_album");
            mChapterId = savedInstanceState.getLong("chapter_id");
        }
        // Without an album nothing is requested and the list stays empty.
        if (mAlbum != null) {
            loadChapters();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no album is set; the restore step then leaves both fields
        // untouched.
        if (mAlbum != null) {
            outState.putSerializable("course_album", mAlbum);
            outState.putLong("chapter_id", mChapterId);
        }
    }

    /**
     * @param chapterId 默认播放的章节, 0表示第一章
     */
    public void setCourseAlbum(CourseAlbum album, long chapterId) {
        mAlbum = album;
        mChapterId = chapterId;
        // When the fragment is not alive, loading waits for onViewCreated, which loads whenever an
        // album is set.
        if (isAlive()) {
            loadChapters();
        }
    }

    public void setOnCourseClickListener(CourseAdapter.OnCourseClickListener listener) {
        mOnCourseClickListener = listener;
        // The adapter exists only after onViewCreated; until then the listener is just stored and
        // applied there.
        if (mAdapter != null) {
            mAdapter.setOnCourseClickListener(listener);
        }
    }

    public void setOnCourseListListener(OnCourseListListener listener) {
        mOnCourseListListener = listener;
    }

    public void setPlayingCourse(Long chapterId, boolean playable) {
        // Calls are ignored before the view is created and for a null id.
        if (mAdapter != null && chapterId != null) {
            mAdapter.setPlayingChapter(chapterId, playable);
        }
    }

    public void setPlayStatus(Long chapterId, PlayState state) {
        if (mAdapter != null && chapterId != null) {
            mAdapter.setPlayStatus(chapterId, state);
        }
    }

    private void loadChapters() {
        // With no logged-in user the chapters are requested with user id 0.
        User me = AccountManager.getInstance(getContext()).getMe();
        CourseManager.getInstance(getContext()).getCourseSubList(mAlbum.id, me != null ? me.id : 0,
                new RequestCallback<List<Chapter>>() {
                    @Override
                    public void callback(ReturnInfo<List<Chapter>> returnInfo, String callbackId) {
                        // A response that arrives when the fragment is no longer alive is dropped
                        // before any listener or adapter call.
                        if (!isAlive()) {
                            return;
                        }
                        if (mOnCourseListListener != null) {
                            mOnCourseListListener.onCourseListPrepared(returnInfo, callbackId);
                        }
                        // A failed response, or one with no data, still reaches the listener above
                        // but leaves the current list unchanged.
                        if (!returnInfo.isSuccess() || returnInfo.getData() == null) {
                            return;
                        }
                        List<Chapter> chapters = returnInfo.getData();
                        // An empty list gives a null default, so onDefaultCourseSure is skipped
                        // while the adapter is still reset to just the title row.
                        Chapter defaultChapter = chapters.isEmpty() ? null : chapters.get(0);
                        mAdapter.clear();
                        mAdapter.add(new CourseTitleDelegate(mAlbum.title));
                        for (Chapter chapter : chapters) {
                            ChapterDelegate delegate = new ChapterDelegate(chapter);
                            delegate.setNew(chapter.isNew());
                            mAdapter.add(delegate);
                            // The boxed id is unboxed for the comparison, and the null check keeps
                            // that from throwing. Example: with mChapterId 12 and chapters 10, 12
                            // and 15, the default becomes chapter 12; with 0 and no chapter whose
                            // id is 0, the default stays the first. If several chapters match, the
                            // last one wins.
                            if (chapter.id != null && chapter.id == mChapterId) {
                                defaultChapter = chapter;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        if (defaultChapter != null && mOnCourseListListener != null) {
                            mOnCourseListListener.onDefaultCourseSure(defaultChapter);
                        }
                    }
                });
    }
}
