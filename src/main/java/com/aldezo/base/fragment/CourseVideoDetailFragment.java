/*
 * Shows the details of one chapter as a single row in a list, or an empty list when no chapter is
 * set. setCurrentCourse can be called at any time. The chapter is shown at once if the fragment is
 * alive, otherwise when onViewCreated runs, and it is kept across recreation through the saved
 * state.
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

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.UserInDetailDelegate;
import com.aldezo.base.module.Chapter;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 课程详情: 当前章节的画室、讲师、订阅和介绍
 */
public class CourseVideoDetailFragment extends AbsPagerFragment {

    private RecyclerView mRv = null;
    private DelegateAdapter mAdapter = null;
    private Chapter mCurrentCourse = null;

    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.tab_detail);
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
        mAdapter = new DelegateAdapter(getContext());
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setAdapter(mAdapter);
        // A chapter set before the view was created takes priority over the saved one.
        if (savedInstanceState != null && mCurrentCourse == null) {
            mCurrentCourse = (Chapter) savedInstanceState.getSerializable("current_course");
        }
        // Runs even when no chapter is set, which leaves the list empty.
        showCourse();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentCourse != null) {
            outState.putSerializable("current_course", mCurrentCourse);
        }
    }

    public void setCurrentCourse(Chapter chapter) {
        mCurrentCourse = chapter;
        // showCourse uses mAdapter, which is only created in onViewCreated, so before that the
        // chapter is just stored.
        if (isAlive()) {
            showCourse();
        }
    }

    private void showCourse() {
        // Clearing first means repeated calls replace the single row instead of adding another.
        mAdapter.clear();
        if (mCurrentCourse != null) {
            mAdapter.add(new UserInDetailDelegate(mCurrentCourse));
        }
        mAdapter.notifyDataSetChanged();
    }
}
