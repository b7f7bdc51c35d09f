/*
 * Shows the signed-in user's promotion summary in two labels, filled from total_entry and
 * total_price, above a list of promotion entries that loads a page at a time as the user scrolls
 * down. Paging uses mIndex, raised by one after each non-empty page, with mLength entries per
 * request. The footer row's state doubles as the loading flag. loadData sets it to waiting, the
 * bottom-scroll listener skips loading while it is waiting, and the callback moves it to success
 * or no-more.
 */
package com.aldezo.base.activity.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.DividerDecoration;
import com.aldezo.base.adapter.delegate.PromotionDelegate;
import com.aldezo.base.adapter.me.MeAdapter;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.VipManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.me.Promotion;
import com.aldezo.base.module.me.PromotionItem;
import com.aldezo.base.widget.callback.OnScrollBottomListener;

import java.util.ArrayList;
import java.util.List;

public class PromotionActivity extends ToolbarActivity {

    private TextView mPromotionCountTv;
    private TextView mEarnTv;
    private RecyclerView mRv;

    private MeAdapter mAdapter = null;

    /**
     * Page counter sent with each request; starts at 0 and only moves forward when a page brings
     * entries.
     */
    private int mIndex = 0;
    /**
     * Number of entries requested per page.
     */
    private int mLength = 20;

    private OnScrollBottomListener mBottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            // 上一页还在加载时不再请求
            if (mFooter.getState() != Footer.STATE_WAITING) {
                loadData();
            }
        }
    };

    private Footer mFooter = null;
    private FooterDelegate mFooterDelegate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);

        mPromotionCountTv = (TextView) findViewById(R.id.promotion_count);
        mEarnTv = (TextView) findViewById(R.id.promotion_earned);
        mAdapter = new MeAdapter(this);
        mRv = (RecyclerView) findViewById(R.id.promotion_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
        mRv.addItemDecoration(new DividerDecoration(this));
        mRv.addOnScrollListener(mBottomListener);
        mFooter = new Footer();
        mFooterDelegate = new FooterDelegate(mFooter);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRv.removeOnScrollListener(mBottomListener);
    }

    private void loadData() {
        // The footer is added once; later pages are inserted above it instead of after it.
        if (!mAdapter.contains(mFooterDelegate)) {
            mAdapter.add(mFooterDelegate);
        }
        // Setting waiting before the request blocks further bottom-scroll loads until the callback
        // changes the state.
        mFooter.setState(Footer.STATE_WAITING);
        mAdapter.notifyDataSetChanged();

        User me = AccountManager.getInstance(this).getMe();
        // me.id is read without a null check, so a signed-in user is required.
        VipManager.getInstance(this).getPromoteItems(me.id, mIndex, mLength, new RequestCallback<Promotion>() {
            @Override
            public void callback(ReturnInfo<Promotion> returnInfo, String requestId) {
                // The summary labels are rewritten from every successful response, not only the
                // first one.
                if (returnInfo.isSuccess() && returnInfo.getData() != null) {
                    mPromotionCountTv.setText(getString(R.string.text_promotion_count, returnInfo.getData().total_entry));
                    mEarnTv.setText(getString(R.string.text_total_earn, returnInfo.getData().total_price));
                    List<PromotionItem> items = returnInfo.getData().list;
                    if (items != null && !items.isEmpty()) {
                        final int length = items.size();
                        List<PromotionDelegate> delegates = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            delegates.add(new PromotionDelegate(items.get(i)));
                        }
                        // With the footer last, the new page goes just above it; with 20 entries
                        // plus the footer (21 rows), the next page is inserted at index 20.
                        if (mAdapter.endWith(mFooterDelegate)) {
                            mAdapter.addAll(mAdapter.getItemCount() - 1, delegates);
                        } else {
                            mAdapter.addAll(delegates);
                            mAdapter.add(mFooterDelegate);
                        }
                        mFooter.setState(Footer.STATE_SUCCESS);
                        // Example: after two non-empty pages, mIndex is 2 for the next request.
                        mIndex++;
                    } else {
                        // No entries marks the end; since the state is no longer waiting, a later
                        // bottom scroll sends the same mIndex again.
                        mFooter.setState(Footer.STATE_NO_MORE);
                    }
                } else {
                    // A failed request or missing data shows the same no-more state as the end of
                    // the list.
                    mFooter.setState(Footer.STATE_NO_MORE);
                }
                // One full refresh redraws both the inserted rows and the footer's new state.
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public boolean showAsUpEnable() {
        return true;
    }

}
