/*
 * Shows the goods behind one saved bookmark: a horizontal list of the bookmark's own strings on
 * top and a vertical, paged goods list below. The Bookmark arrives as the "book_mark" intent
 * extra, and its commodity_id keys the first request; after that, each request is keyed by the
 * commodity_id of the goods item at one end of the list. Scrolling to the bottom adds the next
 * page next to a shared footer, and pull-to-refresh inserts an earlier page at the top. The
 * isLoading flag is shared by both paths, so a scroll or a refresh does not start a request while
 * another is pending.
 */
package com.aldezo.base.activity.course;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.debug.StringDelegate;
import com.aldezo.base.adapter.decoration.GalleryItemDecoration;
import com.aldezo.base.adapter.decoration.IndexDecoration;
import com.aldezo.base.adapter.delegate.GoodsDelegate;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Bookmark;
import com.aldezo.base.module.course.Goods;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.impl.DelegateImpl;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.List;

/**
 * <p/>
 * 收藏夹内部的数据详情界面。
 */
public class BookmarkDetailActivity extends ToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {
    private DelegateAdapter mIndexAdapter;
    private DelegateAdapter mAdapter;
    private RecyclerView mIndexRv;
    private RecyclerView mRv;
    private SwipeRefreshLayout mSrl;

    /**
     * Set before each goods request and cleared in its callback; the scroll listener and onRefresh
     * check it so they do not start a second request while one is pending.
     */
    private boolean isLoading = false;
    private FooterDelegate mFooterDelegate;
    private Bookmark mBookmark;
    /**
     * Key for the next-page request: first the bookmark's commodity_id, then the commodity_id of
     * the last goods item shown, or 0 when the list holds no goods.
     */
    private int mLastId = 0;
    private OnScrollBottomListener mBottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            if (!isLoading) {
                // Looks up the last GoodsDelegate, skipping the footer, so the request continues
                // after the bottom-most goods item.
                GoodsDelegate goods = (GoodsDelegate) mAdapter.getLast(new DelegateFilter() {
                    @Override
                    public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                        return impl instanceof GoodsDelegate;
                    }
                });
                mLastId = goods != null ? goods.getSource().commodity_id : 0;
                loadNextPage();
            }
        }
    };
    /**
     * Passed to the next-page request and cleared only once a page comes back non-empty, so empty
     * or failed early loads keep sending true.
     */
    private boolean mFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_detail);
        mFooterDelegate = new FooterDelegate(new Footer());
        mBookmark = (Bookmark) getIntent().getSerializableExtra("book_mark");

        mIndexRv = (RecyclerView) findViewById(R.id.bookmark_detail_index_rv);
        mRv = (RecyclerView) findViewById(R.id.bookmark_detail_rv);
        mIndexAdapter = new DelegateAdapter(this);
        mIndexRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mIndexRv.addItemDecoration(new IndexDecoration(this));
        mIndexRv.setAdapter(mIndexAdapter);

        mAdapter = new DelegateAdapter(this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
        mRv.addItemDecoration(new GalleryItemDecoration(this));
        mRv.addOnScrollListener(mBottomListener);
        mSrl = (SwipeRefreshLayout) findViewById(R.id.bookmark_detail_srl);
        mSrl.setOnRefreshListener(this);
        mSrl.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light, android.R.color.holo_purple);
        // Each string the bookmark produces becomes one StringDelegate item in the horizontal
        // index list; this list is filled only here and never reloaded.
        mIndexAdapter.addAll(mBookmark.getStrings(this), new DelegateParser<String>() {
            @Override
            public DelegateImpl parse(DelegateAdapter adapter, String data) {
                return new StringDelegate(data);
            }
        });
        mIndexAdapter.notifyDataSetChanged();
        mLastId = mBookmark.commodity_id;
        loadNextPage();
    }

    /**
     * 加载上一页
     */
    private void loadPreviousPage() {
        // Category filter: the id of the first category, or 0 when the array is null or empty; for
        // categories with ids 7 and 9 the request sends 7.
        int category = 0;
        if (mBookmark.category != null && mBookmark.category.length > 0) {
            category = mBookmark.category[0].id;
        }
        int publish_id = 0;
        if (mBookmark.publishing_company != null) {
            // The publisher id is cast to int for the request; a bookmark without a publisher
            // sends 0.
            publish_id = (int) mBookmark.publishing_company.id;
        }

        isLoading = true;

        // Anchors the earlier-page request at the topmost goods item rather than the footer; with
        // no goods in the list lastId stays 0.
        GoodsDelegate goods = (GoodsDelegate) mAdapter.getFirst(new DelegateFilter() {
            @Override
            public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                return impl instanceof GoodsDelegate;
            }
        });
        int lastId = 0;
        if (goods != null) {
            lastId = goods.getSource().commodity_id;
        }
        //根据是否有上一页，选择是否追加
        ShopManager.getInstance(this).getGoodsList(mBookmark.type, category, mBookmark.search_input,
                mBookmark.keyword, publish_id, lastId, 20, false, false, new RequestCallback<List<Goods>>() {
                    @Override
                    public void callback(ReturnInfo<List<Goods>> returnInfo, String callbackId) {
                        isLoading = false;
                        // Stops the pull-to-refresh spinner whatever the outcome; a failed request
                        // only ends the spinner and leaves the list as it was.
                        mSrl.setRefreshing(false);
                        if (returnInfo.isSuccess()) {
                            List<Goods> addData = returnInfo.getData();
                            if (!addData.isEmpty()) {
                                // Inserting at index 0 puts the earlier page above the current top
                                // item, so the footer stays at the end.
                                mAdapter.addAll(0, addData, new DelegateParser<Goods>() {

                                    @Override
                                    public LayoutImpl parse(DelegateAdapter adapter, Goods data) {
                                        return new GoodsDelegate(data);
                                    }
                                });
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        int category = 0;
        if (mBookmark.category != null && mBookmark.category.length > 0) {
            category = mBookmark.category[0].id;
        }
        int publish_id = 0;
        if (mBookmark.publishing_company != null) {
            publish_id = (int) mBookmark.publishing_company.id;
        }

        // The single footer is added once and then reused; setting it to waiting before the
        // request shows a loading row at the end of the list.
        if (!mAdapter.contains(mFooterDelegate)) {
            mAdapter.add(mFooterDelegate);
        }

        mFooterDelegate.setState(Footer.STATE_WAITING);
        mAdapter.notifyDataSetChanged();

        isLoading = true;
        //根据是否有下一页，选择是否追加
        ShopManager.getInstance(this).getGoodsList(mBookmark.type, category, mBookmark.search_input,
                mBookmark.keyword, publish_id, mLastId, 20, mFirstLoad, new RequestCallback<List<Goods>>() {
                    @Override
                    public void callback(ReturnInfo<List<Goods>> returnInfo, String callbackId) {
                        isLoading = false;
                        if (returnInfo.isSuccess()) {
                            List<Goods> addData = returnInfo.getData();
                            if (!addData.isEmpty()) {
                                mFirstLoad = false;
                                // The filter picks out this activity's footer as the anchor for
                                // inserting the new goods, so the page joins the list at the
                                // footer instead of at the top.
                                mAdapter.addAllAtFirst(new DelegateFilter() {
                                    @Override
                                    public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                                        return impl == mFooterDelegate;
                                    }
                                }, returnInfo.getData(), new DelegateParser<Goods>() {

                                    @Override
                                    public LayoutImpl parse(DelegateAdapter adapter, Goods data) {
                                        return new GoodsDelegate(data);
                                    }
                                });
                                // The footer records the outcome: success after a non-empty page,
                                // no-more after an empty one, failed when the request fails; it
                                // stays in the list in each case.
                                mFooterDelegate.setState(Footer.STATE_SUCCESS);
                            } else {
                                mFooterDelegate.setState(Footer.STATE_NO_MORE);
                            }
                        } else {
                            mFooterDelegate.setState(Footer.STATE_FAILED);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous scroll listener holds a reference to this activity, so it is detached here
        // to keep bottom scrolls from starting a load after destruction.
        mRv.removeOnScrollListener(mBottomListener);
    }

    @Override
    public void onRefresh() {
        // A refresh while a request is pending is dropped and the spinner reset at once, since
        // loadPreviousPage would otherwise start a second request.
        if (!isLoading) {
            loadPreviousPage();
        } else {
            mSrl.setRefreshing(false);
        }
    }
}
