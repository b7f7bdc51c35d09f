/*
 * Shows the signed-in user's own statuses in a pull-to-refresh list that pages forward by the id
 * of the last status received, 20 per request. loadData serves both the first page and later
 * pages. A zero mLastId means start over and shows the refresh spinner, while any other value
 * shows a waiting footer under the list. Scrolling to the bottom and pulling to refresh both lead
 * into loadData, and the isLoading flag keeps a second request from starting while one is running.
 * The response callback merges the page into the adapter, moves the cursor forward and keeps the
 * footer as the last row.
 */
package com.aldezo.base.activity.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aldezo.base.R;
import com.aldezo.base.activity.StatusAdapter;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.AutoGapDecoration;
import com.aldezo.base.adapter.status.StatusDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.StatusManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.utils.UiHelper;
import com.aldezo.base.widget.callback.OnScrollBottomListener;

import java.util.ArrayList;
import java.util.List;

public class MyStatusActivity extends ToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSrl;
    private RecyclerView mRv;
    private StatusAdapter mAdapter;

    /**
     * Paging cursor: 0 means the next load is a fresh first page; otherwise it holds the id of the
     * last status in the latest non-empty page.
     */
    private long mLastId = 0;
    private Footer mFooter;
    private FooterDelegate mFooterDelegate;

    /**
     * Set just before a request is sent and cleared when its callback runs; while it is true,
     * bottom-scroll loads are skipped and a pull to refresh is cancelled.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_status);
        mSrl = (SwipeRefreshLayout) findViewById(R.id.my_status_srl);
        UiHelper.colorfulSwipeRefreshLayout(mSrl);
        mSrl.setOnRefreshListener(this);
        mRv = (RecyclerView) findViewById(R.id.my_status_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new AutoGapDecoration(this));
        mAdapter = new StatusAdapter(this);
        mRv.setAdapter(mAdapter);
        mRv.addOnScrollListener(mBottomListener);
        mFooter = new Footer();
        mFooterDelegate = new FooterDelegate(mFooter);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the bottom listener so scrolling no longer reaches loadData once the activity
        // is destroyed.
        mRv.removeOnScrollListener(mBottomListener);
    }

    private OnScrollBottomListener mBottomListener = new OnScrollBottomListener() {

        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            if (!isLoading) {
                loadData();
            }
        }
    };

    private void loadData() {
        // With no signed-in user nothing is requested, and isLoading stays false.
        User me = AccountManager.getInstance(this).getMe();
        if (me != null) {
            if (mLastId == 0) {
                // During a pull the spinner is already showing; this turns it on for the first
                // load from onCreate, posted to the view's queue rather than set inline.
                mSrl.post(new Runnable() {
                    @Override
                    public void run() {
                        mSrl.setRefreshing(true);
                    }
                });
            } else {
                mFooter.setState(Footer.STATE_WAITING);
                // The footer is added only when it is not already last, so repeated page loads do
                // not stack footers.
                if (!mAdapter.endWith(mFooterDelegate)) {
                    mAdapter.add(mFooterDelegate);
                }
                mAdapter.notifyDataSetChanged();
            }
            isLoading = true;
            // Asks for 20 statuses of this user, passing mLastId as the cursor.
            StatusManager.getInstance(this).getStatus(me.id, mLastId, 20, new RequestCallback<List<Status>>() {
                @Override
                public void callback(ReturnInfo<List<Status>> returnInfo, String requestId) {
                    isLoading = false;
                    // A showing spinner is turned off 2000 ms later rather than at once.
                    if (mSrl.isRefreshing()) {
                        mSrl.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSrl.setRefreshing(false);
                            }
                        }, 2000);
                    }
                    if (returnInfo.isSuccess()) {
                        List<Status> comments = returnInfo.getData();
                        if (comments != null && !comments.isEmpty()) {
                            final int length = comments.size();
                            List<StatusDelegate> delegates = new ArrayList<>();
                            // Only a first-page load replaces the old rows, and only once data has
                            // arrived, so an empty or failed refresh leaves the previous list on
                            // screen.
                            if (mLastId == 0) {
                                mAdapter.clear();
                            }
                            for (int i = 0; i < length; i++) {
                                Status comment = comments.get(i);
                                // Example: for a 20-item page, the id of the status at index 19
                                // becomes the cursor for the next request.
                                if (i == length - 1) {
                                    mLastId = comment.id;
                                }
                                delegates.add(new StatusDelegate(comment));
                            }
                            // Inserting at itemCount - 1 keeps the footer below the new rows; with
                            // 20 statuses plus the footer (21 rows), the next page goes in at
                            // index 20.
                            if (mAdapter.endWith(mFooterDelegate)) {
                                mAdapter.addAll(mAdapter.getItemCount() - 1, delegates);
                            } else {
                                mAdapter.addAll(delegates);
                            }
                            mFooter.setState(Footer.STATE_SUCCESS);
                        } else {
                            // An empty page leaves mLastId unchanged, so the next bottom scroll
                            // sends the same cursor again.
                            mFooter.setState(Footer.STATE_NO_MORE);
                        }
                    } else {
                        mFooter.setState(Footer.STATE_FAILED);
                    }
                    // Whatever the outcome, the footer ends up as the last row so its new state is
                    // visible.
                    if (!mAdapter.endWith(mFooterDelegate)) {
                        mAdapter.add(mFooterDelegate);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    public void onRefresh() {
        // A pull during a running load is dropped and its spinner hidden; the running request's
        // result still lands.
        if (isLoading) {
            if (mSrl.isRefreshing()) {
                mSrl.setRefreshing(false);
            }
        } else {
            // Resetting the cursor makes the callback clear the adapter before adding the new
            // page.
            mLastId = 0;
            loadData();
        }
    }
}
