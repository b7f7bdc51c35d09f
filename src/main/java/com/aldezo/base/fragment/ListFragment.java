/*
 * Base for pull-to-refresh list pages. It inflates a layout holding a swipe-refresh wrapper around
 * a list, finds both views, colors the spinner and makes this fragment the refresh handler.
 * Subclasses supply onRefresh and must call super.onViewCreated before using the getters, which
 * return null until it runs.
 */
package com.aldezo.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldezo.base.R;
import com.aldezo.base.utils.UiHelper;

/**
 * 下拉刷新的列表页
 */
public abstract class ListFragment extends AbsPagerFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSrl;
    private RecyclerView mRv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSrl = (SwipeRefreshLayout) view.findViewById(R.id.list_srl);
        mRv = (RecyclerView) view.findViewById(R.id.list_rv);
        UiHelper.colorfulSwipeRefreshLayout(mSrl);
        // onRefresh is not implemented here, so each concrete subclass decides what a pull does.
        mSrl.setOnRefreshListener(this);
    }

    public RecyclerView getRecyclerView() {
        return mRv;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSrl;
    }
}
