/*
 * Shows one tab of shop orders filtered by a status code, loaded page by page from ShopManager
 * into a DelegateAdapter with a single footer row at the end. The cursor mLastId picks the page:
 * swipe refresh resets it to 0, and reaching the bottom sets it to the last order's id, both
 * leading into loadData. The isLoading flag keeps at most one request in flight. A local broadcast
 * updates the status of a matching order row in place, and the receiver stays registered from
 * onCreate to onDestroy.
 */
package com.aldezo.base.fragment.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldezo.base.R;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.AutoGapDecoration;
import com.aldezo.base.adapter.delegate.OrderDelegate;
import com.aldezo.base.fragment.AbsPagerFragment;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Order;
import com.aldezo.base.utils.UiHelper;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.nulldreams.adapter.DelegateAction;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.List;

public class OrderListFragment extends AbsPagerFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSrl;
    private RecyclerView mRv;

    /**
     * Status filter sent with each request and used to choose the tab title; set by newInstance
     * and carried across recreation under the "status" key.
     */
    private int mStatus;
    private DelegateAdapter mAdapter;

    /**
     * Paging cursor: 0 asks for the first page and makes the response replace the whole list; any
     * other value is the id of the last order row already shown.
     */
    private int mLastId = 0;
    /**
     * Set when a request starts and cleared in its callback or on NotLoginException; both the
     * scroll-bottom listener and onRefresh return early while it is true.
     */
    private boolean isLoading;

    /**
     * The one footer row, created in onViewCreated before the first load; its state shows waiting,
     * success, no more or failed, and addIfNotExist keeps it from being added twice.
     */
    private FooterDelegate mFooterDelegate = null;
    private OnScrollBottomListener bottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            if (isLoading) {
                return;
            }

            // Looks for the last order row rather than the last row, because the footer sits at
            // the end; with no order rows the cursor falls back to 0 and the first page is fetched
            // again.
            OrderDelegate orderDelegate = mAdapter.getLast(new DelegateFilter() {
                @Override
                public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                    return impl instanceof OrderDelegate;
                }
            });
            if (orderDelegate != null) {
                mLastId = orderDelegate.getSource().commodity_order_id;
            } else {
                mLastId = 0;
            }
            loadData();
        }
    };

    private BroadcastReceiver mOrderStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.aldezo.base.shop.order_status_changed".equals(intent.getAction())) {
                // Missing extras default to 0; the id is compared against each row's
                // commodity_order_id, and every match gets the new status before the whole list is
                // redrawn.
                final long id = intent.getLongExtra("id", 0);
                final int status = intent.getIntExtra("status", 0);
                mAdapter.actionWith(new DelegateAction() {
                    @Override
                    public void onAction(LayoutImpl impl) {
                        if (impl instanceof OrderDelegate) {
                            OrderDelegate delegate = (OrderDelegate) impl;
                            if (delegate.getSource().commodity_order_id == id) {
                                delegate.getSource().status = status;
                            }
                        }
                    }
                });
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The status is written straight into the new instance, so onSaveInstanceState and onCreate
     * must keep passing it on for the tab to survive recreation.
     */
    public static OrderListFragment newInstance(int status) {
        OrderListFragment fragment = new OrderListFragment();
        fragment.mStatus = status;
        return fragment;
    }

    @Override
    public CharSequence getTitle(Context context) {
        // Any status other than the two handled cases gives an empty title.
        String title = "";
        switch (mStatus) {
            case Order.STATUS_NOT_SEND:
                title = context.getString(R.string.text_order_status_not_send);
                break;
            case Order.STATUS_SEND_OUT:
                title = context.getString(R.string.text_order_status_sending);
                break;
        }
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mStatus = savedInstanceState.getInt("status");
        }

        // Registered here rather than with the view, so status changes are received for the
        // fragment's whole lifetime.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mOrderStatusReceiver, new IntentFilter("com.aldezo.base.shop.order_status_changed"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment machinery.
        return inflater.inflate(R.layout.activity_order_list, null, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFooterDelegate = new FooterDelegate(new Footer());
        // 工具栏由所在的 Activity 提供
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);

        mSrl = (SwipeRefreshLayout) view.findViewById(R.id.activity_order_list);
        mSrl.setOnRefreshListener(this);
        UiHelper.colorfulSwipeRefreshLayout(mSrl);

        mRv = (RecyclerView) view.findViewById(R.id.order_list_rv);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.addItemDecoration(new AutoGapDecoration(getContext(), false, true, false, true));
        mAdapter = new DelegateAdapter(getContext());
        mRv.addOnScrollListener(bottomListener);
        mRv.setAdapter(mAdapter);

        // Posted to the view's queue so the spinner and the first load start once the layout is
        // attached.
        mSrl.post(new Runnable() {
            @Override
            public void run() {
                mSrl.setRefreshing(true);
                loadData();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("status", mStatus);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mOrderStatusReceiver);
    }

    private void loadData() {
        try {
            // The footer shows a waiting state before the request goes out; on the first load this
            // is the only row.
            mFooterDelegate.setState(Footer.STATE_WAITING);
            mAdapter.addIfNotExist(mFooterDelegate);
            mAdapter.notifyDataSetChanged();

            isLoading = true;
            // Requests 20 orders after mLastId for the current status; the response arrives in the
            // callback below.
            ShopManager.getInstance(getContext()).getOrderList(mLastId, 20, mStatus, new RequestCallback<List<Order>>() {
                @Override
                public void callback(ReturnInfo<List<Order>> returnInfo, String callbackId) {
                    isLoading = false;
                    // A first-page response clears every row, footer included, which is why each
                    // branch below re-adds the footer. Example: refreshing with 40 rows shown
                    // drops all 40 before the new page is added.
                    if (mLastId == 0) {
                        mAdapter.clear();
                    }

                    // Stops the spinner whether the refresh came from the initial load or a swipe.
                    if (mSrl.isRefreshing()) {
                        mSrl.setRefreshing(false);
                    }

                    if (returnInfo.isSuccess()) {
                        List<Order> orders = returnInfo.getData();
                        if (orders != null && !orders.isEmpty()) {
                            // Each Order is wrapped in an OrderDelegate; the filter matches only
                            // the footer row, which the adapter uses when placing the new rows.
                            mAdapter.addAllAtLast(new DelegateFilter() {
                                @Override
                                public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                                    return impl == mFooterDelegate;
                                }
                            }, orders, new DelegateParser<Order>() {
                                @Override
                                public LayoutImpl parse(DelegateAdapter adapter, Order data) {
                                    return new OrderDelegate(data);
                                }
                            });
                            mFooterDelegate.setState(Footer.STATE_SUCCESS);
                            mAdapter.addIfNotExist(mFooterDelegate);
                        } else {
                            // A null or empty page is treated as the end of the list.
                            mFooterDelegate.setState(Footer.STATE_NO_MORE);
                            mAdapter.addIfNotExist(mFooterDelegate);
                        }
                    } else {
                        mFooterDelegate.setState(Footer.STATE_FAILED);
                        mAdapter.addIfNotExist(mFooterDelegate);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            });
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
            // Clearing the flag lets a later refresh or scroll retry; the cast assumes the hosting
            // activity is a BaseActivity, which shows the login prompt.
            isLoading = false;
            ((BaseActivity) getActivity()).showQuickLoginDialog();
        }
    }

    @Override
    public void onRefresh() {
        // A swipe during a load is ignored, but the spinner still stops because the running
        // request's callback checks isRefreshing.
        if (isLoading) {
            return;
        }

        mLastId = 0;
        loadData();
    }
}
