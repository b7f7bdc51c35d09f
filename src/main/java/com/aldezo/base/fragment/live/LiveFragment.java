/*
 * Shows a paged, pull-to-refresh list of live entries, 20 per request, of the kind the subclass
 * returns from getType(). loadData is the single entry point: onViewCreated calls it for page 0,
 * reaching the bottom of the list calls it for the next page, and onRefresh resets mPage to 0
 * before calling it. The isLoading flag keeps only one request in flight. A shared Footer, whose
 * delegate is kept as the adapter's last item, shows waiting, success, no-more or failed.
 */
package com.aldezo.base.fragment.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldezo.base.R;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.AutoGapDecoration;
import com.aldezo.base.fragment.AbsPagerFragment;
import com.aldezo.base.live.LiveAdapter;
import com.aldezo.base.live.LiveItemDelegate;
import com.aldezo.base.manager.LiveManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.LiveNew;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.widget.callback.OnScrollBottomListener;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveFragment extends AbsPagerFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSrl;
    private RecyclerView mRv;
    private LiveAdapter mAdapter;

    /**
     * Next page to request; onRefresh resets it to 0, and only a page that returns items advances
     * it.
     */
    private int mPage = 0;

    private Footer mFooter;
    private FooterDelegate mFooterDelegate;

    /**
     * True while a request is in flight; loadData does nothing while it is set.
     */
    private boolean isLoading = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // find view
        mSrl = (SwipeRefreshLayout) view.findViewById(R.id.list_srl);
        mRv = (RecyclerView) view.findViewById(R.id.list_rv);
        // init
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LiveAdapter(getContext());
        mRv.setAdapter(mAdapter);
        mRv.addItemDecoration(new AutoGapDecoration(getContext()));
        mRv.addOnScrollListener(mBottomListener);
        mSrl.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light, android.R.color.holo_purple);
        mSrl.setOnRefreshListener(this);
        // init footer
        mFooter = new Footer();
        mFooterDelegate = new FooterDelegate(mFooter);

        // Posted so the spinner turns on after the view is attached, not during view creation; the
        // request callback turns it off.
        mSrl.post(new Runnable() {
            @Override
            public void run() {
                mSrl.setRefreshing(true);
            }
        });
        loadData();
    }

    private void loadData() {
        // A call while a request is pending is ignored, not queued.
        if (!isLoading) {
            isLoading = true;

            // The waiting state is shown only once the footer is already the last item, that is
            // from the second load on.
            if (mAdapter.endWith(mFooterDelegate)) {
                mFooter.setState(Footer.STATE_WAITING);
                mAdapter.notifyDataSetChanged();
            }

            LiveManager.getInstance(getContext()).getLiveList(getType(), mPage, 20, new RequestCallback<List<LiveNew>>() {
                @Override
                public void callback(ReturnInfo<List<LiveNew>> returnInfo, String callbackId) {
                    isLoading = false;
                    if (isAlive()) {
                        if (mSrl.isRefreshing()) {
                            mSrl.setRefreshing(false);
                        }
                        if (returnInfo.isSuccess()) {
                            // A page-0 reply replaces everything, footer included; the footer is
                            // added back at the end below.
                            if (mPage == 0) {
                                mAdapter.clear();
                            }
                            List<LiveNew> lives = returnInfo.getData();
                            if (lives != null && !lives.isEmpty()) {
                                final int length = lives.size();
                                List<LiveItemDelegate> delegates = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    LiveItemDelegate delegate = new LiveItemDelegate(lives.get(i));
                                    delegates.add(delegate);
                                }

                                mFooter.setState(Footer.STATE_SUCCESS);

                                // Keeps the footer last: with 41 items (40 lives plus the footer)
                                // the new page goes in at index 40. After a page-0 clear the
                                // footer is absent, so the items are appended and the footer is
                                // added afterwards.
                                if (mAdapter.endWith(mFooterDelegate)) {
                                    mAdapter.addAll(mAdapter.getItemCount() - 1, delegates);
                                } else {
                                    mAdapter.addAll(delegates);
                                }
                                // An empty or failed reply leaves mPage as it is, so the next
                                // bottom scroll asks for the same page again.
                                mPage++;
                            } else {
                                mFooter.setState(Footer.STATE_NO_MORE);
                            }
                        } else {
                            mFooter.setState(Footer.STATE_FAILED);
                        }
                        // Every reply, failures included, leaves the footer as the last item so
                        // its state can be seen.
                        if (!mAdapter.endWith(mFooterDelegate)) {
                            mAdapter.add(mFooterDelegate);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // A refresh during a pending load does not restart paging, and the pending callback still
        // stops the spinner when it returns.
        if (isLoading) {
            mSrl.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 1000L);
        } else {
            mPage = 0;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        // Detached here so scroll events from the destroyed list no longer trigger loadData.
        mRv.removeOnScrollListener(mBottomListener);
        super.onDestroyView();
    }

    /**
     * The kind of list to fetch, passed unchanged as the first argument of getLiveList.
     */
    public abstract String getType();

    private OnScrollBottomListener mBottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            // Reaching the bottom loads page mPage, which is the next page after a non-empty
            // reply.
            if (!isLoading) {
                loadData();
            }
        }
    };
}
