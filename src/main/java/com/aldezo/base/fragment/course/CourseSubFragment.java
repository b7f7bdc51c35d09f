/*
 * Base for a home category tab whose list starts with a carousel row of banners and categories,
 * followed by content that subclasses page in. reLoadData resets the page index and footer,
 * empties the list and asks the subclass to load banners. The subclass reports back through
 * onBannersLoadFinished, which requests the categories, inserts the carousel at position zero and
 * then calls onLoadData for the first page. Scrolling to the bottom calls onLoadDataNextPage
 * unless isLoading is set or the footer reports no more data.
 */
package com.aldezo.base.fragment.course;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.delegate.CarouselDelegate;
import com.aldezo.base.adapter.holder.CarouselHolder;
import com.aldezo.base.fragment.ListFragment;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Banner;
import com.aldezo.base.module.course.Category;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.nulldreams.adapter.DelegateAdapter;

import java.util.List;

/**
 * 首页的一个分类tab: 轮播图和分类格子在最上面, 下面是子类加载的内容, 滑到底部加载下一页
 */
public abstract class CourseSubFragment extends ListFragment implements CarouselHolder.OnCarouselListener {

    protected DelegateAdapter mAdapter;
    protected Footer mFooter;
    protected FooterDelegate mFooterDelegate;
    /**
     * Read here only to block bottom loads; this class never sets it, so subclasses are left to
     * toggle it around their requests.
     */
    protected boolean isLoading = false;
    /**
     * Page index, reset to 0 on every reload.
     */
    protected int mIndex = 0;

    private OnScrollBottomListener mBottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView view, int newState) {
            // Prevents a second page request while one is running and stops requests once the
            // footer reports that everything is loaded.
            if (!isLoading && mFooter.getState() != Footer.STATE_NO_MORE) {
                onLoadDataNextPage();
            }
        }
    };

    /**
     * @return 分类类型, 2 视频, 3 画廊
     */
    protected abstract int getCategoryType();

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    /**
     * 加载轮播图, 结束时调用{@link #onBannersLoadFinished(ReturnInfo, String)}
     */
    protected abstract void loadBanners();

    /**
     * 轮播图和分类加载完后加载第一页内容
     */
    protected void onLoadData() {
    }

    /**
     * 滑到底部时加载下一页
     */
    protected void onLoadDataNextPage() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new DelegateAdapter(getContext());
        mFooter = new Footer();
        mFooterDelegate = new FooterDelegate(mFooter);
        // getLayoutManager is called once per view creation; the carousel later checks the
        // resulting type to decide whether it spans all columns.
        getRecyclerView().setLayoutManager(getLayoutManager());
        getRecyclerView().setAdapter(mAdapter);
        getRecyclerView().addOnScrollListener(mBottomListener);

        // Posted so the spinner is set after layout, and only shown if the list is still empty by
        // then.
        getSwipeRefreshLayout().post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.getItemCount() == 0) {
                    getSwipeRefreshLayout().setRefreshing(true);
                }
            }
        });
        reLoadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same listener object is added to each new list in onViewCreated, so it is taken off
        // the old list here.
        getRecyclerView().removeOnScrollListener(mBottomListener);
    }

    @Override
    public void onRefresh() {
        reLoadData();
    }

    /**
     * 清空列表, 从轮播图开始重新加载
     */
    public void reLoadData() {
        mIndex = 0;
        // Resetting the footer to idle enables bottom loading again after an earlier no-more
        // state.
        mFooter.setState(Footer.STATE_IDLE);
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        loadBanners();
    }

    /**
     * 轮播图加载完后加载分类, 然后在列表最前面加上轮播图和分类, 再加载内容
     */
    protected void onBannersLoadFinished(ReturnInfo<List<Banner>> returnInfo, String callbackId) {
        if (!isAlive()) {
            return;
        }
        getSwipeRefreshLayout().setRefreshing(false);
        // A failed banner request gives null banners, but categories are still requested and the
        // carousel is still added.
        final List<Banner> banners = returnInfo.isSuccess() ? returnInfo.getData() : null;
        CourseManager.getInstance(getContext()).getCategory(getCategoryType(), new RequestCallback<List<Category>>() {
            @Override
            public void callback(ReturnInfo<List<Category>> returnInfo, String callbackId) {
                // 上一次刷新的分类晚到时列表已有轮播图, 不再加
                if (isAlive() && !(mAdapter.get(0) instanceof CarouselDelegate)) {
                    CarouselDelegate carouselDelegate = new CarouselDelegate(banners,
                            returnInfo.isSuccess() ? returnInfo.getData() : null, CourseSubFragment.this);
                    // Full span lets the carousel cross every column when the list is a staggered
                    // grid.
                    carouselDelegate.setFullSpan(getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager);
                    mAdapter.add(0, carouselDelegate);
                    mAdapter.notifyDataSetChanged();
                    // Runs only when a carousel was added here, so a late duplicate category
                    // response does not start a second first-page load.
                    onLoadData();
                }
            }
        });
    }

}
