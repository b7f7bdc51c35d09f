/*
 * Fills the video tab with three sections in one adapter: a live block, a latest-courses block and
 * a paged hottest-courses block, each built from header, item and sometimes see-more footer
 * delegates. Loading runs as a chain: onLoadData fetches the live list, its callback calls
 * loadLatest, and that callback calls loadHottest, so the sections land in that order. Later pages
 * come from onLoadDataNextPage, which calls loadHottest alone. The callbacks read and change
 * inherited state: the adapter, the shared Footer and its delegate, the isLoading flag and the
 * hottest page index mIndex.
 */
package com.aldezo.base.fragment.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.activity.course.CourseListActivity;
import com.aldezo.base.adapter.decoration.AlbumDecoration;
import com.aldezo.base.adapter.delegate.CourseLiveDelegate;
import com.aldezo.base.adapter.delegate.CourseNewDelegate;
import com.aldezo.base.adapter.delegate.GroupFooterDelegate;
import com.aldezo.base.adapter.delegate.GroupHeaderDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.AdManager;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.LiveManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.LiveNew;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Banner;
import com.aldezo.base.module.course.Category;
import com.nulldreams.adapter.impl.DelegateImpl;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.ArrayList;
import java.util.List;

public class VideoSubFragment extends CourseSubFragment {
    @Override
    protected int getCategoryType() {
        return 2;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from a resource integer, so resource qualifiers can change it per
        // device configuration; items fill that many staggered columns vertically.
        int videoColumnCount = getResources().getInteger(R.integer.course_column_count);
        return new StaggeredGridLayoutManager(videoColumnCount, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Album spacing is added after super.onViewCreated has done the base view setup, once for
        // each created view.
        getRecyclerView().addItemDecoration(new AlbumDecoration(getContext()));
    }

    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.tab_video);
    }

    @Override
    protected void onLoadData() {
        // Requests the "live" list with page 0 and a size of 1, the positions where LiveFragment
        // passes mPage and 20.
        LiveManager.getInstance(getContext()).getLiveList("live", 0, 1, new RequestCallback<List<LiveNew>>() {
            @Override
            public void callback(ReturnInfo<List<LiveNew>> returnInfo, String callbackId) {
                // A reply for a fragment that is gone returns here without touching views, which
                // also ends the chain: loadLatest is not called.
                if (!isAlive()) return;
                // Each callback in this class stops the refresh spinner if it is still showing, so
                // whichever reply arrives first ends it.
                if (getSwipeRefreshLayout() != null && getSwipeRefreshLayout().isRefreshing()) {
                    getSwipeRefreshLayout().setRefreshing(false);
                }
                // On failure or an empty list no live block is added, but control still falls
                // through to loadLatest, so the course sections load anyway.
                if (returnInfo.isSuccess()) {
                    List<LiveNew> lives = returnInfo.getData();
                    if (lives != null && !lives.isEmpty()) {
                        // One listener serves both the live header and the see-more footer.
                        // Opening the live screen can throw NotLoginException, and the host is
                        // then cast to BaseActivity to show the quick login dialog, so this
                        // fragment must sit in a BaseActivity.
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ActivityDispatcher.liveActivity(v.getContext());
                                } catch (AccountManager.NotLoginException e) {
                                    e.printStackTrace();
                                    ((BaseActivity) getActivity()).showQuickLoginDialog();
                                }
                            }
                        };
                        List<LayoutImpl> delegates = new ArrayList<>();
                        // The header gets a two-element array: the live section title and the
                        // watch-now text.
                        GroupHeaderDelegate liveDelegate = new GroupHeaderDelegate(new String[] {
                                getString(R.string.text_live_title_course),
                                getString(R.string.text_live_watch_now)});
                        liveDelegate.setOnClickListener(listener);
                        delegates.add(liveDelegate);
                        // One CourseLiveDelegate per returned live entry, in server order, between
                        // the header and the footer.
                        for (LiveNew live : lives) {
                            CourseLiveDelegate delegate = new CourseLiveDelegate(live);
                            delegates.add(delegate);
                        }
                        // footer
                        GroupFooterDelegate footerDelegate = new GroupFooterDelegate(getString(R.string.text_see_more));
                        footerDelegate.setOnClickListener(listener);
                        delegates.add(footerDelegate);

                        // The live block is appended before loadLatest runs, which places it above
                        // both course sections.
                        mAdapter.addAll(delegates);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Runs after success, failure and empty results alike, as long as the fragment is
                // alive.
                loadLatest();
            }
        });
    }

    @Override
    protected void onLoadDataNextPage() {
        // Later pages only extend the hottest section, and mIndex, which each successful
        // loadHottest advances, picks the page.
        loadHottest();
    }

    @Override
    protected void loadBanners() {
        AdManager.getInstance(getContext()).getBanners(AdManager.BANNER_TYPE_VIDEO, new RequestCallback<List<Banner>>() {
            @Override
            public void callback(ReturnInfo<List<Banner>> returnInfo, String callbackId) {
                // Replies for a dead fragment are dropped; otherwise the base class's
                // onBannersLoadFinished gets the same returnInfo and callbackId.
                if (isAlive()) {
                    if (getSwipeRefreshLayout() != null && getSwipeRefreshLayout().isRefreshing()) {
                        getSwipeRefreshLayout().setRefreshing(false);
                    }
                    onBannersLoadFinished(returnInfo, callbackId);
                }
            }
        });
    }

    /**
     * 最新
     */
    private void loadLatest() {
        // Set before the request and cleared first thing in the callback, even when the fragment
        // is no longer alive.
        isLoading = true;
        // The leading 1 is also the "type" extra passed to CourseListActivity below; the section
        // always asks from 0 for 20 albums and is never paged.
        CourseManager.getInstance(getContext()).getCourseList(1, 0, 0, null,
                0, 20, new RequestCallback<List<CourseAlbum>>() {
                    @Override
                    public void callback(ReturnInfo<List<CourseAlbum>> returnInfo, String callbackId) {
                        isLoading = false;
                        if (isAlive()) {
                            if (getSwipeRefreshLayout() != null && getSwipeRefreshLayout().isRefreshing()) {
                                getSwipeRefreshLayout().setRefreshing(false);
                            }
                            if (returnInfo.isSuccess()) {
                                List<CourseAlbum> courseAlbums = returnInfo.getData();
                                final int length = courseAlbums.size();
                                // 注意加了header之后，length为0就没法判断出来
                                if (length > 0) {
                                    // The section is laid out as header, albums, then a see-more
                                    // footer; header and footer share one listener that opens the
                                    // full list under the same title.
                                    List<DelegateImpl> delegates = new ArrayList<>();
                                    // header
                                    final String firstTitle = getString(R.string.filter_new);
                                    View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent it = new Intent(v.getContext(), CourseListActivity.class);
                                            it.putExtra("name", firstTitle);
                                            it.putExtra("type", 1);
                                            startActivity(it);
                                        }
                                    };
                                    String[] title = {firstTitle};
                                    GroupHeaderDelegate headerDelegate = new GroupHeaderDelegate(title);
                                    headerDelegate.setOnClickListener(listener);
                                    delegates.add(headerDelegate);
                                    // content
                                    for (int i = 0; i < length; i++) {
                                        CourseNewDelegate delegate = new CourseNewDelegate(courseAlbums.get(i));
                                        // Only the first album is drawn in the big style: with 20
                                        // results, item 0 is big and items 1 to 19 are normal.
                                        delegate.setIsBig(i == 0);
                                        delegates.add(delegate);
                                    }
                                    // footer
                                    GroupFooterDelegate footerDelegate = new GroupFooterDelegate(getString(R.string.text_see_more));
                                    footerDelegate.setOnClickListener(listener);
                                    delegates.add(footerDelegate);
                                    // add
                                    if (mAdapter.contains(mFooterDelegate)) {
                                        mAdapter.addAll(mAdapter.getItemCount() - 1, delegates);
                                    } else {
                                        mAdapter.addAll(delegates);
                                        mAdapter.add(mFooterDelegate);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // Reached whether or not latest succeeded, so the hottest section
                            // always loads next while the fragment is alive.
                            loadHottest();
                        }
                    }
                });
    }

    /**
     * 最热
     */
    private void loadHottest() {
        // The footer shows its waiting state before the request is sent, so a scroll-triggered
        // page shows progress at the end of the list.
        isLoading = true;

        mFooter.setState(Footer.STATE_WAITING);
        mAdapter.notifyDataSetChanged();
        CourseManager.getInstance(getContext()).getCourseList(2, 0, 0, null,
                mIndex, 30, new RequestCallback<List<CourseAlbum>>() {
                    @Override
                    public void callback(ReturnInfo<List<CourseAlbum>> returnInfo, String callbackId) {
                        // Cleared before the alive check, so a reply that arrives after the view
                        // is gone does not leave loading stuck on.
                        isLoading = false;
                        if (isAlive()) {
                            if (getSwipeRefreshLayout() != null && getSwipeRefreshLayout().isRefreshing()) {
                                getSwipeRefreshLayout().setRefreshing(false);
                            }
                            isLoading = false;
                            if (returnInfo.isSuccess()) {
                                List<CourseAlbum> courseAlbums = returnInfo.getData();
                                final int length = courseAlbums.size();
                                if (length > 0) {
                                    List<DelegateImpl> delegates = new ArrayList<>();
                                    // The hot header comes only with the first page, and later
                                    // pages append bare albums to the same section. The big style
                                    // likewise applies only to item 0 of page 0.
                                    if (mIndex == 0) {
                                        // header
                                        final String[] title = {getString(R.string.filter_hot)};
                                        GroupHeaderDelegate headerDelegate = new GroupHeaderDelegate(title);
                                        headerDelegate.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent it = new Intent(v.getContext(), CourseListActivity.class);
                                                it.putExtra("name", title[0]);
                                                it.putExtra("type", 2);
                                                startActivity(it);
                                            }
                                        });
                                        delegates.add(headerDelegate);
                                    }
                                    // content
                                    for (int i = 0; i < length; i++) {
                                        CourseNewDelegate delegate = new CourseNewDelegate(courseAlbums.get(i));
                                        delegate.setIsBig(i == 0 && mIndex == 0);
                                        delegates.add(delegate);
                                    }
                                    // add
                                    if (mAdapter.contains(mFooterDelegate)) {
                                        mAdapter.addAll(mAdapter.getItemCount() - 1, delegates);
                                    } else {
                                        mAdapter.addAll(delegates);
                                        mAdapter.add(mFooterDelegate);
                                    }

                                    mFooter.setState(Footer.STATE_SUCCESS);
                                } else {
                                    // An empty page marks the end of the hottest list.
                                    mFooter.setState(Footer.STATE_NO_MORE);
                                }
                                // Advanced after every successful reply, empty ones included; a
                                // failed request leaves it unchanged, so the next attempt asks for
                                // the same page. After pages 0 and 1 succeed, mIndex is 2.
                                mIndex++;
                            } else {
                                // load data error
                                mFooter.setState(Footer.STATE_FAILED);
                            }
                            // One full refresh covers both the new items and the footer state
                            // change.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public boolean onCarouselClick(Banner carousel) {
        // The banner id is passed as the album id, so each banner opens a course album.
        ActivityDispatcher.courseAlbumActivity(getContext(), carousel.id);
        return false;
    }

    @Override
    public void onCategoryClick(Category category) {
        // Every destination is scoped by getCategoryType(). An action that matches none of the
        // known constants only shows a toast.
        switch (category.getAction()) {
            case Category.ACTION_DEFAULT:
                ActivityDispatcher.videoCategoryActivity(getContext(), getCategoryType(), category.id, category.name, null);
                break;
            case Category.ACTION_FREE:
                ActivityDispatcher.courseListActivity(getContext(), 0, getCategoryType(), 0, 1, category.name);
                break;
            case Category.ACTION_TOPIC:
                ActivityDispatcher.topicActivity(getContext(), getCategoryType(), category.id, category.name);
                break;
            case Category.ACTION_ACTIVITY:
                ActivityDispatcher.topicActivity(getContext(), getCategoryType(), category.id, category.name);
                break;
            default:
                Toast.makeText(getContext(), R.string.toast_unknown_category, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
