/*
 * Lists a category's goods in a vertical list and pages through them using the commodity id of the
 * last row shown. Entering, reloading with new keywords and loading more all go through loadData,
 * where an mLastId of 0 means a first page that clears the list, and any other value means
 * appending. isLoading stops load-more calls from overlapping, and the footer row reports waiting,
 * no more items, or failure.
 */
package com.aldezo.base.fragment.course;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.adapter.decoration.GalleryItemDecoration;
import com.aldezo.base.adapter.delegate.GoodsDelegate;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.Category;
import com.aldezo.base.module.course.Goods;
import com.aldezo.base.module.course.KeyWord;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.List;

/**
 * 各个画廊的罗列
 */
public class GalleryPagerFragment extends CoursePagerFragment {

    /**
     * Paging cursor: the commodity_id of the last goods row, or 0 for the first page.
     */
    private int mLastId;

    /**
     * Set when a request starts and cleared in its callback, even if the fragment is gone by then.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onComeIn(Category category) {
        loadData(category, null);
    }

    @Override
    protected void onReload(Category category, List<KeyWord> selected) {
        // Resetting the cursor makes loadData clear the list and start again with the new
        // keywords.
        mLastId = 0;
        loadData(category, selected);
    }

    @Override
    protected void onLoadMore(final Category category, final List<KeyWord> selected) {
        if (!isLoading) {
            mFooterDelegate.getSource().setState(Footer.STATE_WAITING);
            mAdapter.notifyDataSetChanged();
            // 寻找到最后一条视图
            GoodsDelegate lastGoods = mAdapter.getLast(new DelegateFilter() {
                @Override
                public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                    return impl instanceof GoodsDelegate;
                }
            });
            // If the last goods row has commodity_id 57, then 57 is sent and new rows are
            // appended; with no goods rows the cursor is 0 and the list is reloaded from the
            // start.
            mLastId = lastGoods != null ? lastGoods.getSource().commodity_id : 0;
            loadData(category, selected);
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().addItemDecoration(new GalleryItemDecoration(getContext()));
    }

    /**
     * 加载数据
     */
    private void loadData(final Category category, final List<KeyWord> selected) {
        // Clearing also removes the footer, so it is added back before its state is set.
        if (mLastId == 0) mAdapter.clear();
        if (!mAdapter.contains(mFooterDelegate)) mAdapter.add(mFooterDelegate);
        mFooterDelegate.setState(Footer.STATE_WAITING);
        mAdapter.notifyDataSetChanged();
        User user = getUser();
        int company_id = 0;
        // Stays 0 when no user is signed in.
        if (user != null) company_id = (int) user.id;
        isLoading = true;
        // Each request asks for up to 20 goods after mLastId.
        ShopManager.getInstance(getContext()).getGoodsList(0, category.id, null, selected, company_id, mLastId, 20, new RequestCallback<List<Goods>>() {
            @Override
            public void callback(ReturnInfo<List<Goods>> returnInfo, String callbackId) {
                isLoading = false;
                if (isAlive()) {
                    // Repeats the clear and the footer check, so a first page replaces whatever
                    // the adapter holds when the reply arrives.
                    if (mLastId == 0) mAdapter.clear();
                    if (!mAdapter.contains(mFooterDelegate)) mAdapter.add(mFooterDelegate);
                    if (returnInfo.isSuccess()) {
                        List<Goods> goodses = returnInfo.getData();
                        if (goodses != null && !goodses.isEmpty()) {
                            // The filter matches only the footer, so new rows go in ahead of it
                            // and the footer stays last.
                            mAdapter.addAllAtFirst(new DelegateFilter() {
                                @Override
                                public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                                    return mFooterDelegate == impl;
                                }
                            }, goodses, new DelegateParser<Goods>() {
                                @Override
                                public LayoutImpl parse(DelegateAdapter adapter, Goods data) {
                                    return new GoodsDelegate(data);
                                }
                            });
                        } else {
                            // An empty page ends paging; after a non-empty page the footer keeps
                            // the waiting state set earlier.
                            mFooterDelegate.setState(Footer.STATE_NO_MORE);
                        }
                    } else {
                        mFooterDelegate.setState(Footer.STATE_FAILED);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
