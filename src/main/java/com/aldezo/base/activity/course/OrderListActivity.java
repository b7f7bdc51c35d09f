/*
 * Shows the signed-in user's orders in a pull-to-refresh list that loads more as it scrolls.
 * Orders come from ShopManager in pages of 20, keyed by the id of the last order already shown.
 * Refresh, reaching the bottom and a user change all lead to loadData. In loadData an mLastId of 0
 * means start over, and isLoading stops refresh and scrolling from starting a second request while
 * one is pending. A local broadcast updates one listed order's status in place, and logout
 * replaces the list with a lone no-more footer.
 */
package com.aldezo.base.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.AutoGapDecoration;
import com.aldezo.base.adapter.delegate.OrderDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.Order;
import com.aldezo.base.utils.UiHelper;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.nulldreams.adapter.DelegateAction;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.List;

public class OrderListActivity extends ToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, AccountManager.OnUserChangeListener {


    private SwipeRefreshLayout mSrl;
    private RecyclerView mRv;
    private DelegateAdapter mAdapter;
    /**
     * Paging cursor: 0 asks for the first page and makes the callback replace the whole list;
     * otherwise it holds the commodity_order_id of the last OrderDelegate shown.
     */
    private int mLastId = 0;

    /**
     * Set just before a request and cleared in its callback or on NotLoginException; the scroll
     * and refresh handlers check it, but onUserChanged does not.
     */
    private boolean isLoading;

    /**
     * One footer item is reused across pages; addIfNotExist keeps a single copy of it in the
     * adapter.
     */
    private FooterDelegate mFooterDelegate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        // Created before loadData runs, because loadData sets its state and adds it straight away.
        mFooterDelegate = new FooterDelegate(new Footer());
        mSrl = (SwipeRefreshLayout) findViewById(R.id.activity_order_list);
        mRv = (RecyclerView) findViewById(R.id.order_list_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new AutoGapDecoration(this, false, true, false, true));
        mAdapter = new DelegateAdapter(this);
        mRv.addOnScrollListener(bottomListener);
        mRv.setAdapter(mAdapter);

        mSrl.setOnRefreshListener(this);
        UiHelper.colorfulSwipeRefreshLayout(mSrl);

        loadData();

        AccountManager.getInstance(this).registerOnUserChangeListener(this);

        // This action string must match the one onReceive compares against, or status updates are
        // dropped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mOrderStatusReceiver, new IntentFilter("com.aldezo.base.shop.order_status_changed"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both listeners that onCreate registered, so AccountManager and the broadcast
        // manager stop calling into this finished activity.
        AccountManager.getInstance(this).unregisterOnUserChangeListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mOrderStatusReceiver);

        mRv.removeOnScrollListener(bottomListener);
    }

    private void loadData() {
        try {
            // The footer shows a waiting state while the request runs, and is added only if it is
            // not already in the list.
            mFooterDelegate.setState(Footer.STATE_WAITING);
            mAdapter.addIfNotExist(mFooterDelegate);
            mAdapter.notifyDataSetChanged();
            isLoading = true;
            // Passes the cursor and a page size of 20; the third argument is passed through as 0.
            ShopManager.getInstance(this).getOrderList(mLastId, 20, 0, new RequestCallback<List<Order>>() {
                @Override
                public void callback(ReturnInfo<List<Order>> returnInfo, String callbackId) {

                    isLoading = false;
                    // For a first page, the old rows are dropped, including the footer, which each
                    // branch below adds back. Example: a refresh with 40 orders shown sets mLastId
                    // to 0, clears them all, then adds the new 20.
                    if (mLastId == 0) {
                        mAdapter.clear();
                    }
                    // The refresh spinner is stopped whether the request succeeded or failed.
                    if (mSrl.isRefreshing()) {
                        mSrl.setRefreshing(false);
                    }
                    if (returnInfo.isSuccess()) {
                        List<Order> orders = returnInfo.getData();
                        // A null or empty page is treated as the end of the list and shows the
                        // no-more state.
                        if (orders != null && !orders.isEmpty()) {
                            // The filter marks the footer as the anchor item for the insert, and
                            // each Order becomes an OrderDelegate row.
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
                            // After a first-page clear the footer is gone, so it has to be added
                            // back here.
                            mAdapter.addIfNotExist(mFooterDelegate);
                        } else {
                            mFooterDelegate.setState(Footer.STATE_NO_MORE);
                            mAdapter.addIfNotExist(mFooterDelegate);
                        }
                    }
                    else {
                        // On failure the rows already loaded stay, unless this was a first page,
                        // which was cleared above.
                        mFooterDelegate.setState(Footer.STATE_FAILED);
                        mAdapter.addIfNotExist(mFooterDelegate);
                    }
                    mAdapter.notifyDataSetChanged();

                }
            });
        } catch (AccountManager.NotLoginException e) {
            // getOrderList throws this before any request goes out, so the flag is reset here or
            // later scroll and refresh attempts would stay blocked.
            e.printStackTrace();
            isLoading = false;
            showQuickLoginDialog();
        }
    }

    private OnScrollBottomListener bottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            if (!isLoading) {
                // The cursor is read from the last OrderDelegate now in the adapter rather than
                // kept separately, so it always matches the rows shown.
                OrderDelegate lastOne = (OrderDelegate) mAdapter.getLast(new DelegateFilter() {
                    @Override
                    public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                        return impl instanceof OrderDelegate;
                    }
                });
                if (lastOne != null) {
                    // Example: if the last shown order has id 5031, the next request asks for the
                    // page that follows 5031.
                    mLastId = lastOne.getSource().commodity_order_id;
                }
                else {
                    // If no order rows exist, the load starts again from the first page.
                    mLastId = 0;
                }
                loadData();
            }
        }
    };

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    public void onRefresh() {
        // A swipe during a load starts nothing new, but the callback of the pending request still
        // stops the spinner.
        if (!isLoading) {
            mLastId = 0;
            loadData();
        }
    }

    @Override
    public void onUserChanged(User user, boolean onLine) {
        // A user switch always reloads from the first page, even while another load is pending.
        mLastId = 0;
        loadData();
    }

    @Override
    public void onUserInfoChanged(User user) {

    }

    @Override
    public void onUserLogout() {
        // The shared footer is removed with the orders and a new no-more footer is shown; the next
        // loadData adds the shared one back.
        mAdapter.clear();
        mAdapter.add(new FooterDelegate(new Footer(Footer.STATE_NO_MORE)));
        mAdapter.notifyDataSetChanged();
    }

    private BroadcastReceiver mOrderStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.aldezo.base.shop.order_status_changed".equals(intent.getAction())) {
                // A missing extra falls back to 0 for both the id and the status.
                final long id = intent.getLongExtra("id", 0);
                final int status = intent.getIntExtra("status", 0);

                // Every OrderDelegate whose commodity_order_id equals the broadcast id gets the
                // new status, and then the whole list is rebound.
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
}
