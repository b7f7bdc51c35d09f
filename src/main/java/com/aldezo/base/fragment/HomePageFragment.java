/*
 * Shows a user's profile as a short list of text rows under pull-to-refresh. The role name is
 * always shown; province and course count are added only when present. The user comes from setUser
 * or from the saved state. Refreshing only redraws the stored user and makes no request.
 */
package com.aldezo.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.decoration.DividerDecoration;
import com.aldezo.base.adapter.delegate.TextDelegate;
import com.aldezo.base.module.User;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 个人主页: 用户的基本资料
 */
public class HomePageFragment extends ListFragment {

    private DelegateAdapter mAdapter = null;
    private User mUser = null;

    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.tab_home_page);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new DelegateAdapter(getContext());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(mAdapter);
        getRecyclerView().addItemDecoration(new DividerDecoration(getContext()));

        if (savedInstanceState != null && mUser == null) {
            mUser = (User) savedInstanceState.getSerializable("mUser");
        }
        fillUser();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Also stores null when no user is set, so a restore then leaves mUser null.
        outState.putSerializable("mUser", mUser);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        fillUser();
        // No request is made, so the spinner is stopped right after redrawing.
        getSwipeRefreshLayout().setRefreshing(false);
    }

    public void setUser(User user) {
        mUser = user;
        if (isAlive()) {
            // Before the view exists the adapter is null, so the user is drawn later by
            // onViewCreated.
            fillUser();
        }
    }

    private void fillUser() {
        mAdapter.clear();
        if (mUser != null) {
            // Example: a user with an empty province and course_num 0 gives one row; with a
            // province set and course_num 3 it gives three rows.
            mAdapter.add(new TextDelegate(mUser.getRoleName(getContext())));
            if (!TextUtils.isEmpty(mUser.province)) {
                mAdapter.add(new TextDelegate(mUser.province));
            }
            // Counts of zero or below are hidden.
            if (mUser.course_num > 0) {
                mAdapter.add(new TextDelegate(getString(R.string.text_course_count, mUser.course_num)));
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
