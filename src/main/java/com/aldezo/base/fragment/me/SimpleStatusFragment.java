/*
 * Shows one user's status items page by page, 10 per call to StatusManager.getStatus, with mPage
 * as a page counter that advances only after a non-empty page. setUser loads only when isAlive()
 * is true and the user is not null. Loads come from onViewCreated, from scrolling to the bottom
 * and from pull-to-refresh, and all of them go through loadData, which the shared isLoading flag
 * guards. A footer delegate kept at the end shows the waiting, success, no-more or failed state.
 * While the view exists, a local broadcast receiver raises the student or instructor comment count
 * on the status whose id arrives in the intent, then redraws the list.
 */
package com.aldezo.base.fragment.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.activity.StatusAdapter;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.AutoGapDecoration;
import com.aldezo.base.adapter.delegate.StatusSimpleDelegate;
import com.aldezo.base.fragment.ListFragment;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.StatusManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心状态页
 */

public class SimpleStatusFragment extends ListFragment {
    /**
     * Assigned in onViewCreated; the receiver checks it for null before use.
     */
    private StatusAdapter mAdapter = null; //消息适配器
    private User mUser;
    private Footer mFooter;
    private FooterDelegate mFooterDelegate;

    /**
     * 滚动到底部方法实现
     */
    private OnScrollBottomListener bottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView view, int dy) {
            // Prevents a second request for the same mPage while one is still pending.
            if (!isLoading) {
                loadData();
            }
        }
    };
    /**
     * Starts at 0 and goes back to 0 on refresh; after three non-empty pages it is 3, and 3 is the
     * next page requested.
     */
    private int mPage = 0; //状态页加载页数
    private boolean isLoading = false;

    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.dock_item_comment_title);
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // Refresh is refused during a pending load, because that reply would add its page after
        // the cleared list and advance mPage.
        if (!isLoading) {
            mPage = 0;
            mAdapter.clear();
            loadData();
        } else {
            getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new StatusAdapter(getContext());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(mAdapter);
        getRecyclerView().addItemDecoration(new AutoGapDecoration(getContext()));
        getRecyclerView().addOnScrollListener(bottomListener);

        // Saved state is used only when mUser is still null, so a user already set through setUser
        // is kept.
        if (savedInstanceState != null && mUser == null) {
            mUser = (User) savedInstanceState.getSerializable("mUser");
        }
        setUser(mUser);

        // The same receiver is registered twice, once per action, and the single
        // unregisterReceiver in onDestroyView removes both registrations.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, new IntentFilter("com.aldezo.base.status.student_comment_add"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, new IntentFilter("com.aldezo.base.status.teacher_comment_add"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("mUser", mUser);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering on every view destruction keeps a recreated view from holding two
        // registrations, in which case each broadcast would raise the count twice.
        getRecyclerView().removeOnScrollListener(bottomListener);

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);

        super.onDestroyView();
    }

    public void setUser(User user) {
        this.mUser = user;
        // A null user is stored but starts no request.
        if (isAlive() && user != null) {
            loadData();
        }
    }

    private void loadData() {
        if (mUser == null) return;
        if (mFooter == null) mFooter = new Footer();
        if (mFooterDelegate == null) mFooterDelegate = new FooterDelegate(mFooter);

        // The footer is added only when it is not already anywhere in the adapter, so it is not
        // duplicated.
        if (!mAdapter.contains(mFooterDelegate)) mAdapter.add(mFooterDelegate);

        mFooter.setState(Footer.STATE_WAITING);
        mAdapter.notifyDataSetChanged();

        isLoading = true;
        StatusManager.getInstance(getContext()).getStatus(mUser.id,mPage,10,new RequestCallback<List<Status>>() {
            @Override
            public void callback(ReturnInfo<List<Status>> returnInfo, String callbackId) {
                // Cleared before the isAlive check, so a reply that arrives after the view is gone
                // still lets later loads run.
                isLoading = false;
                if (isAlive()) {
                    if (getSwipeRefreshLayout().isRefreshing()) {
                        getSwipeRefreshLayout().setRefreshing(false);
                    }
                    if (returnInfo.isSuccess()) {
                        List<Status> statuses = returnInfo.getData();
                        if (statuses != null && !statuses.isEmpty()) {
                            List<StatusSimpleDelegate> delegates = new ArrayList<>();
                            for (Status status : statuses) {
                                StatusSimpleDelegate delegate = new StatusSimpleDelegate(status);
                                delegates.add(delegate);
                            }
                            // New statuses go in just before the footer, at index itemCount - 1,
                            // so the footer stays last.
                            if (mAdapter.endWith(mFooterDelegate)) {
                                mAdapter.addAll(mAdapter.getItemCount() - 1, delegates);
                            } else {
                                mAdapter.addAll(delegates);
                            }
                            mFooter.setState(Footer.STATE_SUCCESS);
                            // mPage advances only on a successful non-empty page; an empty page or
                            // a failure keeps it, so the next bottom scroll requests the same page
                            // again.
                            mPage++;
                        } else {
                            mFooter.setState(Footer.STATE_NO_MORE);
                        }
                    } else {
                        mFooter.setState(Footer.STATE_FAILED);
                    }
                    // Makes sure the footer is the last item before the list is redrawn.
                    if (!mAdapter.endWith(mFooterDelegate)) mAdapter.add(mFooterDelegate);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 广播接收器 状态页评论数量增加
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each case handles one of the two actions registered in onViewCreated.
            switch (intent.getAction()) {
                case "com.aldezo.base.status.student_comment_add": {
                    if (mAdapter != null) {
                        // Without an "id" extra the id is 0, and only statuses with id 0 would
                        // match.
                        final long id = intent.getLongExtra("id", 0);
                        // The filter returns false for every item, so it never selects one; its
                        // accept is used to reach the items, and each item it is called with whose
                        // source id matches gets its student count raised by one.
                        mAdapter.getFirst(new DelegateFilter() {
                            @Override
                            public boolean accept(DelegateAdapter adapter, LayoutImpl layoutImpl) {
                                if (layoutImpl instanceof StatusSimpleDelegate) {
                                    StatusSimpleDelegate statusDelegate = (StatusSimpleDelegate) layoutImpl;
                                    if (statusDelegate.getSource().id == id) {
                                        statusDelegate.getSource().student_comment_num += 1;
                                    }
                                }
                                return false;
                            }
                        });
                        // Redraws the list so the changed count is shown.
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case "com.aldezo.base.status.teacher_comment_add": {
                    if (mAdapter != null) {
                        final long id = intent.getLongExtra("id", 0);
                        // Same pass over the items as in the student case, but here the instructor
                        // comment count is the one raised.
                        mAdapter.getFirst(new DelegateFilter() {
                            @Override
                            public boolean accept(DelegateAdapter adapter, LayoutImpl layoutImpl) {
                                if (layoutImpl instanceof StatusSimpleDelegate) {
                                    StatusSimpleDelegate statusDelegate = (StatusSimpleDelegate) layoutImpl;
                                    if (statusDelegate.getSource().id == id) {
                                        statusDelegate.getSource().instructor_comment_num += 1;
                                    }
                                }
                                return false;
                            }
                        });
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };
}
