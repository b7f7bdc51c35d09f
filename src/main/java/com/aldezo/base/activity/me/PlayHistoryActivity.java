/*
 * Shows the signed-in user's play history in a pull-to-refresh list, fetched in one request with
 * no paging. loadData turns the spinner on if needed and asks CourseManager for the history. In
 * the callback it replaces every row with the new entries and sets a footer row to report success,
 * an empty result or a failure. onCreate and each pull to refresh call loadData, with no check for
 * a request already running.
 */
package com.aldezo.base.activity.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.course.CourseNewAdapter;
import com.aldezo.base.adapter.decoration.DividerDecoration;
import com.aldezo.base.adapter.delegate.PlayHistoryDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.PlayHistory;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryActivity extends ToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSrl;
    private RecyclerView mRv;
    private CourseNewAdapter mAdapter;

    private Footer mFooter;
    private FooterDelegate mFooterDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history);
        mSrl = (SwipeRefreshLayout) findViewById(R.id.play_history_srl);
        // These five system colours cycle through the spinner while it refreshes.
        mSrl.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light,
                android.R.color.holo_purple);
        mSrl.setOnRefreshListener(this);
        mRv = (RecyclerView) findViewById(R.id.play_history_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new DividerDecoration(this));
        mAdapter = new CourseNewAdapter(this);
        mRv.setAdapter(mAdapter);
        mFooter = new Footer();
        mFooterDelegate = new FooterDelegate(mFooter);
        loadData();
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    private void loadData() {
        // A pull gesture already shows the spinner; this branch turns it on for the first load
        // from onCreate.
        if (!mSrl.isRefreshing()) {
            mSrl.post(new Runnable() {
                @Override
                public void run() {
                    mSrl.setRefreshing(true);
                }
            });
        }
        // me.id is read without a null check, so this screen requires a signed-in user.
        User me = AccountManager.getInstance(this).getMe();
        CourseManager.getInstance(this).getPlayHistory(me.id, new RequestCallback<List<PlayHistory>>() {
            @Override
            public void callback(ReturnInfo<List<PlayHistory>> returnInfo, String requestId) {
                // The spinner is hidden as soon as any result arrives, success or not.
                if (mSrl.isRefreshing()) {
                    mSrl.setRefreshing(false);
                }
                if (returnInfo.isSuccess()) {
                    List<PlayHistory> histories = returnInfo.getData();
                    if (histories != null && !histories.isEmpty()) {
                        List<PlayHistoryDelegate> delegates = new ArrayList<>();
                        final int length = histories.size();
                        for (int i = 0; i < length; i++) {
                            delegates.add(new PlayHistoryDelegate(histories.get(i)));
                        }
                        // A non-empty result replaces the whole list rather than appending to it.
                        mAdapter.clear();
                        mAdapter.addAll(delegates);
                        mFooter.setState(Footer.STATE_SUCCESS);
                    } else {
                        // An empty result keeps the rows already shown and only changes the
                        // footer.
                        mFooter.setState(Footer.STATE_NO_MORE);
                    }
                } else {
                    mFooter.setState(Footer.STATE_FAILED);
                }
                // Ensures the footer is the last row, adding it whenever it is missing or not at
                // the end.
                if (!mAdapter.endWith(mFooterDelegate)) {
                    mAdapter.add(mFooterDelegate);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull simply reloads the full history.
        loadData();
    }
}
