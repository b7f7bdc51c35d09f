/*
 * Runs a search screen that shows either course albums (type 2, a vertical list) or gallery items
 * (type 3, a staggered grid) in one RecyclerView, chosen by the launching intent. A query
 * submitted in the toolbar search view reaches onSearchHappened, which records it in the history,
 * resets paging and starts either searchVideo, whose CourseManager callback appends rows, or
 * searchGallery, whose results arrive later through onAdd. mLastSearchContent is the shared key:
 * responses and scroll-bottom loads act only for the current query, and setting it to null stops
 * them. History is read from SharedPreferences as a JSON list in onCreate and written back in
 * onDestroy, and hot searches are fetched once in onCreate.
 */
package com.aldezo.base.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldezo.base.R;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.course.CourseNewAdapter;
import com.aldezo.base.adapter.decoration.AlbumDecoration;
import com.aldezo.base.adapter.decoration.GalleryItemDecoration;
import com.aldezo.base.adapter.delegate.CourseNewDelegate;
import com.aldezo.base.adapter.delegate.GalleryItemDelegate;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.GalleryManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.GalleryItem;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.SearchContent;
import com.aldezo.base.utils.Log;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.base.widget.SearchView;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.nulldreams.adapter.impl.DelegateImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频搜索页面
 */
public class CourseSearchActivity extends ToolbarActivity implements
        SearchView.OnSearchListener, GalleryManager.GalleryCallback {


    private static final String TAG = CourseSearchActivity.class.getSimpleName();

    /**
     * Query of the active search, or null while the history panel is shown; async results for any
     * other query are dropped, and it also serves as the GalleryManager tag for register,
     * unregister and clear.
     */
    private String mLastSearchContent = null;


    /**
     * 相册列表
     */
    private RecyclerView mDataRv = null;
    /**
     * 搜索数据布局
     */
    private LinearLayout mSearchDataLayout = null;
    /**
     * 搜索历史布局
     */
    private LinearLayout mHistoryLayout = null;
    /**
     * 热门搜索布局
     */
    private LinearLayout mHotContainer = null;
    /**
     * 清空历史
     */
    private TextView mClearHistoryTv = null;
    /**
     * 网格布局
     */
    private GridLayout mGridLayout = null;
    /**
     * 数据适配器
     */
    private CourseNewAdapter mAdapter = null;

    private GridLayout mHotSearchHistoryGl = null;
    /**
     * 搜索历史
     */
    private List<String> mSearchHistory = new ArrayList<>();
    /**
     * 偏好设置
     */
    private SharedPreferences mPreferences = null;
    /**
     * 是否在加载数据
     */
    private boolean isLoading = false;
    /**
     * 界面开始编号
     */
    private int mIndex = 0;
    /**
     * 一页的数量
     */
    private int mPageCount = 30;

    /**
     * 底部view
     */
    private Footer mFooter = new Footer();
    /**
     * A single footer row is shared by both search types and kept as the last adapter item, so new
     * rows are inserted just before it; its state (waiting, success, no more, failed) decides
     * whether scrolling loads more.
     */
    private FooterDelegate mFooterDelegate = new FooterDelegate(mFooter);


    /**
     * 搜索类型
     */
    private int mType = 2;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);

        // 2 selects course-album search and 3 selects gallery search; any other value sets no
        // title, no layout manager and no load path.
        mType = getIntent().getIntExtra("type", 2);
        /**
         * 搜索数据布局
         */
        mSearchDataLayout = (LinearLayout) findViewById(R.id.video_search_data_ll);
        /**
         * 搜索历史布局
         */
        mHistoryLayout = (LinearLayout) findViewById(R.id.history_container);
        /**
         * 清空历史
         */
        mClearHistoryTv = (TextView) findViewById(R.id.history_clear);
        /**
         * 网格布局
         */
        mGridLayout = (GridLayout) findViewById(R.id.hot_grid);

        /**
         * 热门搜索布局
         */
        mHotContainer = (LinearLayout) findViewById(R.id.hot_container);
        //数据列表
        mDataRv = (RecyclerView) findViewById(R.id.video_search_data_rv);
        if (mType == 2) {
            setTitle(R.string.tab_video);
            mDataRv.setLayoutManager(new LinearLayoutManager(this));
            mDataRv.addItemDecoration(new AlbumDecoration(this));
        } else if (mType == 3) {
            setTitle(R.string.tab_gallery);
            int spanCount = getResources().getInteger(R.integer.gallery_span_count);
            mDataRv.setLayoutManager(new StaggeredGridLayoutManager(spanCount, LinearLayoutManager.VERTICAL));
            mDataRv.addItemDecoration(new GalleryItemDecoration(this));
            // Makes the footer span every column of the staggered grid instead of occupying one
            // cell.
            mFooterDelegate.setFullSpan(true);
        }

        //适配器
        mAdapter = new CourseNewAdapter(this);
        mDataRv.setAdapter(mAdapter);
        //监听滚动
        mDataRv.addOnScrollListener(new OnScrollBottomListener() {
            @Override public void onScrollBottom(RecyclerView rv, int newState) {
                // Loads the next page only when no request is in flight, a query is active and the
                // last page was not empty; a failed page leaves the footer in STATE_FAILED, so
                // scrolling to the bottom again retries it.
                if (isLoading == false && mLastSearchContent != null && mFooter.getState() != Footer.STATE_NO_MORE) {
                    if (mType == 2) {
                        //搜索
                        searchVideo(mIndex, mPageCount,
                                mLastSearchContent);
                    } else if (mType == 3) {
                        // Gallery paging is held by GalleryManager per query, so only the query is
                        // passed; because it equals mLastSearchContent here, searchGallery keeps
                        // the rows already shown.
                        searchGallery(mLastSearchContent);
                    }
                }
            }
        });
        //清除历史
        mClearHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Only the in-memory list is emptied; the empty list reaches SharedPreferences in
                // onDestroy.
                mSearchHistory.clear();
                refreshHistory();
            }
        });
        //偏好设置
        mPreferences = getSharedPreferences(TAG + "_history", MODE_PRIVATE);
        // History is stored as a JSON array of strings under one key; a missing or empty value
        // keeps the empty list, so refreshHistory hides the clear button.
        String history = mPreferences.getString("history", "");
        if (!TextUtils.isEmpty(history)) {
            mSearchHistory = new Gson().fromJson(history,
                    new TypeToken<List<String>>() {}.getType());
        }
        //刷新搜索历史
        refreshHistory();
        CourseManager manager = CourseManager.getInstance(this);
        //获取今日热搜
        manager.getHotSearchHistory(new RequestCallback<List<SearchContent>>() {
            @Override
            public void callback(ReturnInfo<List<SearchContent>> returnInfo, String callbackId) {
                if (returnInfo.isSuccess()) {
                    List<SearchContent> searchContents = returnInfo.getData();
                    if (searchContents != null && !searchContents.isEmpty()) {
                        mHotContainer.setVisibility(View.VISIBLE);
                        int length = searchContents.size();
                        int padding = getResources().getDimensionPixelSize(
                                R.dimen.padding_middle);
                        // Each hot term becomes a tappable TextView in the grid; tapping submits
                        // it through the search view, so it follows the same path as a typed
                        // query.
                        for (int i = 0; i < length; i++) {
                            TextView tv = new TextView(CourseSearchActivity.this);
                            final String content = searchContents.get(i).content;
                            tv.setText(content);
                            tv.setPadding(padding * 2, padding, padding * 2, padding);
                            tv.setText(content);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            mGridLayout.addView(tv);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //执行搜索
                                    mSysSearchView.setQuery(content, true);
                                }
                            });
                        }
                    } else {
                        mHotContainer.setVisibility(View.GONE);
                    }

                } else {
                    mHotContainer.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override public boolean showAsUpEnable() {
        return true;
    }

    /**
     * Assigned in onCreateOptionsMenu; taps on history and hot terms call setQuery with submit set
     * to true on it, which reaches onQueryTextSubmit.
     */
    private android.support.v7.widget.SearchView mSysSearchView;

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_course_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            mSysSearchView = (android.support.v7.widget.SearchView) searchItem.getActionView();
            mSysSearchView.setOnQueryTextListener(mQueryTextListener);
        }
        if (mSysSearchView != null) {
            mSysSearchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
        }

        // Expands the search view at once so the field is ready for typing.
        mSysSearchView.setIconified(false);
        return super.onCreateOptionsMenu(menu);
    }

    private android.support.v7.widget.SearchView.OnQueryTextListener mQueryTextListener = new android.support.v7.widget.SearchView.OnQueryTextListener() {
        @Override public boolean onQueryTextSubmit(String s) {
            onSearchHappened(s);
            return true;
        }

        // Any edit to the text while results are shown drops them and returns to the history
        // panel; because this also resets mLastSearchContent to null, resubmitting the same query
        // then runs a fresh search.
        @Override public boolean onQueryTextChange(String s) {
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                onSearchClear();
            }
            return true;
        }
    };


    /**
     * Back first collapses the search view, then empties any shown results, and only after both
     * leaves the screen.
     */
    @Override public void onBackPressed() {
        if (!mSysSearchView.isIconified()) {
            mSysSearchView.setIconified(true);
        } else if (mAdapter != null && mAdapter.getItemCount() > 0) {
            clearData();
        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // History is saved only here, once per activity lifetime, covering every addition and
        // clear made while it was open.
        SharedPreferences.Editor editor = mPreferences.edit();
        String history = new Gson().toJson(mSearchHistory);
        editor.putString("history", history);
        editor.apply();
        // Stops gallery results for the active query from being delivered to this activity after
        // it is destroyed.
        GalleryManager.getInstance(this).unregisterGalleryCallback(mLastSearchContent, this);
    }


    @Override public void onSearchHappened(String content) {
        //输出日志
        Log.v(TAG, "onSearchHappened " + content);
        mSearchDataLayout.setVisibility(View.GONE);
        mDataRv.setVisibility(View.VISIBLE);
        // A null query or the query already shown does nothing. New queries go to the front of the
        // history; an existing entry keeps its position rather than moving up.
        if (content != null && !content.equals(mLastSearchContent)) {
            if (!mSearchHistory.contains(content)) {
                mSearchHistory.add(0, content);
            }
            //开始搜索，先将界面至0
            mIndex = 0;
            if (mType == 2) {
                //搜索
                searchVideo(mIndex, mPageCount, content);
            } else if (mType == 3) {
                // Moves the gallery callback from the old query to the new one and discards the
                // old query's pages; mLastSearchContent still holds the old query here, so
                // searchGallery sees a different query and empties the list.
                GalleryManager manager = GalleryManager.getInstance(this);
                manager.unregisterGalleryCallback(mLastSearchContent, this);
                manager.registerGalleryCallback(content, this);
                manager.clear(mLastSearchContent);

                searchGallery(content);
            }
            // From here on, responses and scroll-bottom loads are matched against this query.
            mLastSearchContent = content;
        }
    }


    @Override public void onSearchClear() {
        //将数据清除
        clearData();
        //显示搜索历史
        mSearchDataLayout.setVisibility(View.VISIBLE);
        mDataRv.setVisibility(View.GONE);
        refreshHistory();
        // This GalleryManager cleanup runs for both search types; afterwards the null query blocks
        // scroll-bottom loads and makes both searchVideo's callback and onAdd discard late
        // responses.
        GalleryManager manager = GalleryManager.getInstance(this);
        manager.unregisterGalleryCallback(mLastSearchContent, this);
        manager.clear(mLastSearchContent);
        mLastSearchContent = null;
    }

    /**
     * 清空适配器中的数据
     */
    private void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();

    }

    @Override public void onClose() {
        finish();
    }

    /**
     * 刷新搜索历史
     */
    private void refreshHistory() {

        //清除之前的记录
        mHistoryLayout.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_middle);
        //最多只显示3条
        for (int i = 0; i < Math.min(3, mSearchHistory.size()); i++) {
            final String content = mSearchHistory.get(i);
            TextView tv = new TextView(this);
            tv.setPadding(padding * 2, padding, padding * 2, padding);
            tv.setText(content);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mHistoryLayout.addView(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //执行搜索;
                    mSysSearchView.setQuery(content, true);
                }
            });
        }
        // The clear button is hidden exactly when there is no history to clear.
        mClearHistoryTv.setVisibility(mSearchHistory.isEmpty() ? View.GONE : View.VISIBLE);

    }

    /**
     * 搜索视频
     *
     * @param page  页码 从0开始
     * @param limit 每页大小
     */
    private void searchVideo(final int page, int limit, final String content) {
        // Page 0 starts a new result set, so old rows are removed first; later pages append to
        // them.
        if (page == 0) {
            mAdapter.clear();
        }
        // The footer shows a waiting state and is put back if the list was just cleared, so
        // progress is visible before any result arrives.
        mFooter.setState(Footer.STATE_WAITING);
        if (!mAdapter.contains(mFooterDelegate)) {
            mAdapter.add(mFooterDelegate);
        }
        mAdapter.notifyDataSetChanged();
        // Set before the request so that a scroll-bottom event during the load does not start a
        // second request.
        isLoading = true;
        //关闭键盘
        SystemUtils.hideIME(CourseSearchActivity.this, mSysSearchView);
        //开始搜索
        CourseManager.getInstance(this).searchCourseAlbum(page, limit, content,
                new RequestCallback<List<CourseAlbum>>() {
                    @Override public void callback(ReturnInfo<List<CourseAlbum>> returnInfo,
                            String callbackId) {
                        //已换了搜索内容，丢弃旧结果
                        if (!content.equals(mLastSearchContent)) {
                            return;
                        }
                        isLoading = false;
                        // The history is redrawn after the first page of a search so the new query
                        // shows at the top.
                        if (page == 0) {
                            refreshHistory();
                        }
                        if (returnInfo.isSuccess()) {
                            List<CourseAlbum> albums = returnInfo.getData();
                            int length = albums.size();
                            // mIndex counts pages that returned data and is the page number the
                            // next scroll-bottom load asks for; after pages 0 and 1 both return
                            // rows it is 2. An empty page leaves it as is and sets no more, which
                            // stops further loads.
                            if (length > 0) {
                                //增加计数
                                mIndex++;
                                //有数据
                                List<DelegateImpl> delegates = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    CourseAlbum album = albums.get(i);
                                    CourseNewDelegate delegate = new CourseNewDelegate(album);
                                    delegates.add(delegate);
                                }
                                //添加
                                mFooter.setState(Footer.STATE_SUCCESS);
                                // New rows go just before the footer, the last item; with 31 items
                                // (30 albums plus the footer) they are inserted at index 30.
                                if (mAdapter.contains(mFooterDelegate)) {
                                    mAdapter.addAll(mAdapter.getItemCount() - 1, delegates);
                                } else {
                                    mAdapter.addAll(delegates);
                                }
                            } else {
                                //没有更多
                                mFooter.setState(Footer.STATE_NO_MORE);
                            }
                        } else {
                            mFooter.setState(Footer.STATE_FAILED);
                        }
                        // Ensures the footer ends up as the last row for every outcome, so its
                        // failed or no-more state is visible.
                        if (!mAdapter.contains(mFooterDelegate)) {
                            mAdapter.add(mFooterDelegate);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }


    private void searchGallery(String content) {
        // The list is emptied only when the query differs from the active one, which holds when
        // called from onSearchHappened before mLastSearchContent is updated; scroll-bottom loads
        // pass the active query and keep existing rows.
        if (!content.equals(mLastSearchContent)) {
            mAdapter.clear();
        }
        mFooter.setState(Footer.STATE_WAITING);
        if (!mAdapter.contains(mFooterDelegate)) {
            mAdapter.add(mFooterDelegate);
        }
        mAdapter.notifyDataSetChanged();
        isLoading = true;
        //搜索图片

        //发起请求
        GalleryManager manager = GalleryManager.getInstance(this);
        // No result comes back here: GalleryManager delivers it to onAdd through the callback
        // registered for this query, and the page index is taken from GalleryManager for this
        // query rather than from mIndex.
        manager.getGalleryList(0, "",
                0, content, content,
                manager.getNextPageIndex(content), null);

    }


    @Override public void onAdd(String tag, int page, ReturnInfo<List<GalleryItem>> newAdd) {
        //检查是否是现在搜索的tag的搜索内容
        if(tag.equals(mLastSearchContent)){
            isLoading = false;
            //添加
            if (newAdd.isSuccess()) {
                List<GalleryItem> rlt = newAdd.getData();
                // Unlike searchVideo, a null list is treated as no more data instead of being
                // read.
                if (rlt != null && !rlt.isEmpty()) {
                    int length = rlt.size();
                    List<GalleryItemDelegate> delegates = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        GalleryItemDelegate delegate = new GalleryItemDelegate(rlt.get(i));
                        // Each item carries the query as both its tag and its search input.
                        delegate.setTag(tag);
                        delegate.setSearchInput(mLastSearchContent);
                        delegates.add(delegate);
                    }
                    //添加
                    if (mAdapter.contains(mFooterDelegate)) {
                        mAdapter.addAll(mAdapter.getItemCount() - 1, delegates);
                    } else {
                        mAdapter.addAll(delegates);
                        mAdapter.add(mFooterDelegate);
                    }
                    mFooter.setState(Footer.STATE_SUCCESS);
                } else {
                    mFooter.setState(Footer.STATE_NO_MORE);
                }
            } else {
                mFooter.setState(Footer.STATE_FAILED);
            }
            if (!mAdapter.contains(mFooterDelegate)) {
                mAdapter.add(mFooterDelegate);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Item updates are ignored; only new pages change the list.
     */
    @Override
    public void onItemChange(String tag, GalleryItem item) {

    }
}
