/*
 * Lets the user browse publishers, search goods by text, or list one publisher's goods, all in a
 * single RecyclerView driven by DelegateAdapter. On start it fetches the categories for the
 * intent's "type" into a horizontal strip whose items open a category screen, and shows the
 * publisher list. Picking a publisher stores it in mPublisher and loads that publisher's goods
 * with an empty query. Submitting text drops the publisher and searches all goods. loadData pages
 * by the commodity_id of the last goods row, using mLastId and mLastQuery, which it shares with
 * the bottom-scroll listener, and isLoading keeps page requests from overlapping.
 */
package com.aldezo.base.activity.course;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.GalleryItemDecoration;
import com.aldezo.base.adapter.delegate.GoodsDelegate;
import com.aldezo.base.adapter.delegate.GroupHeaderDelegate;
import com.aldezo.base.adapter.delegate.PublisherInSearchDelegate;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.Category;
import com.aldezo.base.module.course.Goods;
import com.aldezo.base.utils.Log;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.impl.DelegateImpl;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.List;

public class ShopSearchActivity extends ToolbarActivity {

    private static final String TAG = ShopSearchActivity.class.getSimpleName();

    private DelegateAdapter mAdapter;
    private SearchView mSearchView;
    private RecyclerView mRv;
    private HorizontalScrollView mHsv;
    private LinearLayout mCategoryLayout;

    private FooterDelegate mFooterDelegate = null;

    private boolean isLoading = false;

    private int mLastId = 0;
    /**
     * The scroll listener replays this query when it loads the next page.
     */
    private String mLastQuery;

    /**
     * The publisher whose goods are listed. It is null during a free-text search and while the
     * publisher list is shown, and it supplies both the request filter and the header text.
     */
    private User mPublisher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_search);

        // Defaults to 3 when the extra is missing; it is used for the category request and passed
        // on to the category screen.
        final int type = getIntent().getIntExtra("type", 3);
        // Gives mSearchView a value before onCreateOptionsMenu assigns the toolbar's SearchView,
        // so onBackPressed can call it.
        mSearchView = new SearchView(this);
        mHsv = (HorizontalScrollView) findViewById(R.id.shop_search_h_s);
        mCategoryLayout = (LinearLayout) findViewById(R.id.shop_search_category_layout);
        mRv = (RecyclerView) findViewById(R.id.shop_search_result_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new GalleryItemDecoration(this));
        mAdapter = new DelegateAdapter(this);
        mRv.setAdapter(mAdapter);

        mFooterDelegate = new FooterDelegate(new Footer());

        CourseManager.getInstance(this).getCategory(type, new RequestCallback<List<Category>>() {
            @Override
            public void callback(ReturnInfo<List<Category>> returnInfo, String callbackId) {
                if (returnInfo.isSuccess()) {
                    final List<Category> categories = returnInfo.getData();
                    // Old category views are removed first, so a repeated callback does not
                    // duplicate the strip.
                    mCategoryLayout.removeAllViews();
                    for (final Category c : categories) {
                        View view = LayoutInflater.from(ShopSearchActivity.this).inflate(R.layout.layout_course_category_item, null);
                        TextView tv = (TextView) view.findViewById(R.id.category_item);
                        tv.setText(c.name);
                        mCategoryLayout.addView(view);

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // mPublisher is read when the item is tapped, so the category
                                // screen gets whichever publisher is selected then, or null.
                                ActivityDispatcher.videoCategoryActivity(ShopSearchActivity.this, type, c.id, c.name, mPublisher);
                            }
                        });

                    }
                }
            }
        });

        loadPublisher();
    }

    @Override
    public void onBackPressed() {
        // While search is expanded, back collapses it, hides the category strip and returns to the
        // publisher list; only a second back leaves the screen.
        if (!mSearchView.isIconified()) {
            mSearchView.setIconified(true);
            mHsv.setVisibility(View.GONE);
            loadPublisher();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_course_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);

        mSearchView = null;

        if (searchItem != null) {
            mSearchView = (SearchView) searchItem.getActionView();
        }
        if (mSearchView != null) {
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        // The search field opens expanded as soon as the menu is built.
        mSearchView.setIconified(false);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Empty submissions are ignored. Resetting mLastId to 0 makes the callback replace
                // the old rows instead of appending to them.
                if (!TextUtils.isEmpty(query)) {
                    mRv.setVisibility(View.VISIBLE);
                    mLastQuery = query;
                    mLastId = 0;
                    loadData(query);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.v(TAG, "onQueryTextChange " + newText);
                // Clearing the text returns to the publisher list; typed text runs no search until
                // it is submitted.
                if (TextUtils.isEmpty(newText)) {
                    loadPublisher();
                    return true;
                }
                return false;
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                loadPublisher();
                // Returning false lets SearchView carry out its own close handling as well.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void loadData(final String query) {
        int publish_company_id = 0;
        // Example: with publisher id 12 selected and an empty query, 12 is sent as
        // publish_company_id. If the user then submits "piano", the block below clears the rows
        // and sends 0 instead.
        if (mPublisher != null) {
            publish_company_id = (int) mPublisher.id;
        }
        // A non-empty query switches from publisher browsing to a global search: the strip is
        // hidden, the rows cleared and the publisher filter dropped.
        if (!TextUtils.isEmpty(query) && mPublisher != null) {
            mHsv.setVisibility(View.GONE);
            mAdapter.clear();
            mPublisher = null;
            publish_company_id = 0;
        }
        mFooterDelegate.getSource().setState(Footer.STATE_WAITING);
        if (!mAdapter.contains(mFooterDelegate)) {
            mAdapter.add(mFooterDelegate);
        }
        mAdapter.notifyDataSetChanged();
        isLoading = true;

        SystemUtils.hideIME(this, mSearchView);
        // Sends the query, the publisher filter, the cursor and a page size of 20; the other
        // arguments are passed as 0 or null.
        ShopManager.getInstance(this).getGoodsList(0, 0, query, null, publish_company_id, mLastId, 20, new RequestCallback<List<Goods>>() {
            @Override
            public void callback(ReturnInfo<List<Goods>> returnInfo, String callbackId) {
                // On failure only this flag changes; the footer keeps its waiting state and the
                // rows stay as they were.
                isLoading = false;
                if (returnInfo.isSuccess()) {
                    // A first page replaces everything, including the publisher list and the
                    // footer, which is added back below.
                    if (mLastId == 0) {
                        mAdapter.clear();
                    }
                    // The scroll listener is attached only here, after a successful goods load, so
                    // bottom-scroll paging begins with the first goods page.
                    mRv.removeOnScrollListener(mScrollListener);
                    // The filter marks the footer as the anchor item for the insert, and each
                    // Goods becomes a GoodsDelegate row.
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

                    // On the first page of one publisher's goods, a header with the publisher's
                    // nickname goes at position 0, above the goods.
                    if (mLastId == 0 && mPublisher != null) {
                        GroupHeaderDelegate headerDelegate = new GroupHeaderDelegate(new String[] { mPublisher.nickname });
                        mAdapter.add(0, headerDelegate);
                    }

                    if (!mAdapter.contains(mFooterDelegate)) {
                        mAdapter.add(mFooterDelegate);
                    }
                    mFooterDelegate.getSource().setState(Footer.STATE_SUCCESS);
                    mAdapter.notifyDataSetChanged();
                    mRv.addOnScrollListener(mScrollListener);
                }
            }
        });
    }

    private OnScrollBottomListener mScrollListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            if (!isLoading) {
                GoodsDelegate lastOne = (GoodsDelegate) mAdapter.getLast(new DelegateFilter() {
                    @Override
                    public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                        return impl instanceof GoodsDelegate;
                    }
                });
                // The cursor is the commodity_id of the last goods row shown, or 0 when there is
                // none.
                mLastId = lastOne != null ? lastOne.getSource().commodity_id : 0;
                loadData(mLastQuery);
            }
        }
    };

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    /**
     * Fetched once; later loadPublisher calls reuse it without making a new request.
     */
    private List<User> mPublisherList = null;

    public void loadPublisher() {
        // Resetting the cursor means the next goods load starts from the first page.
        mLastId = 0;
        if (mPublisherList == null) {
            // Requests the publisher list with the arguments 0 and 10; a failed request leaves the
            // cache null, so the next call tries again.
            ShopManager.getInstance(this).getPublisher(0, 10, new RequestCallback<List<User>>() {
                @Override
                public void callback(ReturnInfo<List<User>> returnInfo, String callbackId) {
                    if (returnInfo.isSuccess()) {
                        mPublisherList = returnInfo.getData();
                        fillPublisher();
                    }
                }
            });
        } else {
            fillPublisher();
        }
    }

    private void fillPublisher() {
        // The publisher selection is cleared even when the list is null or empty, in which case
        // the rows are left unchanged.
        mPublisher = null;
        if (mPublisherList != null && !mPublisherList.isEmpty()) {
            mAdapter.clear();
            mAdapter.add(new GroupHeaderDelegate(this, new int[]{R.string.text_shop_publisher_header}));
            mAdapter.addAll(mPublisherList, new DelegateParser<User>() {
                @Override
                public DelegateImpl parse(DelegateAdapter adapter, final User data) {
                    PublisherInSearchDelegate delegate = new PublisherInSearchDelegate(data);
                    delegate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting mLastQuery to "" keeps paging on an empty query, and
                            // loadData drops the publisher only for a non-empty query, so later
                            // pages stay filtered to this publisher.
                            mPublisher = data;
                            mHsv.setVisibility(View.VISIBLE);
                            mLastId = 0;
                            mLastQuery = "";
                            loadData("");
                        }
                    });
                    return delegate;
                }
            });
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mRv.removeOnScrollListener(mScrollListener);
    }
}
