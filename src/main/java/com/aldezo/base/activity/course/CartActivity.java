/*
 * Shows the shopping cart as a flat list built from the cart's groups: for each CartItem a header
 * row, one row per entry in its commodity_list, then a group footer row. Each load, first from a
 * runnable posted to the refresh layout and then from every pull-to-refresh, clears the adapter
 * and rebuilds it from the response. One FooterDelegate is reused to show an empty-cart message or
 * a failure in place of the groups. The activity also listens for user changes and, on logout,
 * replaces the content with that footer.
 */
package com.aldezo.base.activity.course;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.CartAdapter;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.CartDecoration;
import com.aldezo.base.adapter.delegate.CartFooterDelegate;
import com.aldezo.base.adapter.delegate.CartGoodsDelegate;
import com.aldezo.base.adapter.delegate.CartHeaderDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.Cart;
import com.aldezo.base.module.course.CartItem;
import com.aldezo.base.utils.UiHelper;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.impl.DelegateImpl;

import java.util.List;

public class CartActivity extends ToolbarActivity implements AccountManager.OnUserChangeListener {
    private SwipeRefreshLayout mSrl;
    private RecyclerView mRv;
    private CartAdapter mAdapter;
    /**
     * Reused across loads; since every load clears the adapter first, it is re-added only when
     * there is nothing else to show.
     */
    private FooterDelegate mFooterDelegate;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        mSrl = (SwipeRefreshLayout) findViewById(R.id.cart_srl);
        mSrl.setOnRefreshListener(mRefreshListener);
        mRv = (RecyclerView) findViewById(R.id.cart_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new CartDecoration(this));
        mAdapter = new CartAdapter(this);
        mRv.setAdapter(mAdapter);
        mFooterDelegate = new FooterDelegate(new Footer());
        UiHelper.colorfulSwipeRefreshLayout(mSrl);
        //延后到界面就绪后再显示刷新状态并加载数据
        mSrl.post(new Runnable() {
            @Override
            public void run() {
                mSrl.setRefreshing(true);
                loadData();
            }
        });
        // Registered here and removed in onDestroy, so the account manager does not call back into
        // a destroyed activity.
        AccountManager.getInstance(this).registerOnUserChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance(this).unregisterOnUserChangeListener(this);
    }

    private void loadData() {
        try {
            // If getCartList throws NotLoginException, the exception is only printed and no
            // callback runs, so nothing below changes the list or stops the spinner.
            ShopManager.getInstance(this).getCartList(new RequestCallback<Cart>() {
                @Override
                public void callback(ReturnInfo<Cart> returnInfo, String callbackId) {
                    if (mSrl.isRefreshing()) {
                        mSrl.setRefreshing(false);
                    }
                    // Clearing before every result makes a refresh replace the whole list, and the
                    // footer cannot appear twice.
                    mAdapter.clear();
                    if (returnInfo.isSuccess()) {
                        // The cart's groups are read from its publishing_company list; null and
                        // empty both count as an empty cart.
                        List<CartItem> cart = returnInfo.getData().publishing_company;
                        if (cart == null || cart.isEmpty()) {
                            mFooterDelegate.setEmptyMsg(CartActivity.this, R.string.text_empty_cart);
                            mFooterDelegate.setState(Footer.STATE_NO_MORE);
                            mAdapter.addIfNotExist(mFooterDelegate);
                        } else {
                            // Row order per group is header, goods, footer; two groups holding 2
                            // goods and 1 goods give 4 + 3 = 7 rows.
                            for (final CartItem item : cart) {
                                mAdapter.add(new CartHeaderDelegate(item));
                                mAdapter.addAll(item.commodity_list, new DelegateParser<CartItem.CartGoods>() {
                                    @Override
                                    public DelegateImpl parse(DelegateAdapter adapter, CartItem.CartGoods data) {
                                        CartGoodsDelegate goodsDelegate = new CartGoodsDelegate(data);
                                        // Each goods row keeps a reference to its enclosing group;
                                        // item is final so the parser can capture it.
                                        goodsDelegate.setCartItem(item);
                                        return goodsDelegate;
                                    }
                                });
                                mAdapter.add(new CartFooterDelegate(item));
                            }
                        }
                    } else {
                        // A failed request shows only the failed footer, since the list was
                        // cleared above.
                        mFooterDelegate.setState(Footer.STATE_FAILED);
                        mAdapter.addIfNotExist(mFooterDelegate);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    public void onUserChanged(User user, boolean onLine) {

    }

    @Override
    public void onUserInfoChanged(User user) {

    }

    @Override
    public void onUserLogout() {
        // Logout drops all cart rows and shows the footer in the no-more state; the adapter was
        // just cleared, so add cannot put the footer in twice.
        mAdapter.clear();
        mFooterDelegate.setState(Footer.STATE_NO_MORE);
        mAdapter.add(mFooterDelegate);
        mAdapter.notifyDataSetChanged();
    }
}
