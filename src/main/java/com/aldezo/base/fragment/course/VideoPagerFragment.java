/*
 * Lists a category's course albums in a RecyclerView and inserts a header row each time the album
 * category changes, with a footer row that shows the loading state. onComeIn replaces the list
 * with up to 100 albums. onReload resets the page index and loads the first page, and onLoadMore
 * loads again only when no load is pending. load stores the returned request id and applies a
 * response only when its id matches, so an older response cannot overwrite a newer one. mPageIndex
 * and mLastCategory persist between pages so that paging and headers continue across requests.
 */
package com.aldezo.base.fragment.course;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aldezo.base.adapter.decoration.AlbumDecoration;
import com.aldezo.base.adapter.delegate.CourseNewDelegate;
import com.aldezo.base.adapter.delegate.GroupHeaderDelegate;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Category;
import com.aldezo.base.module.course.KeyWord;
import com.nulldreams.adapter.impl.DelegateImpl;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerFragment extends CoursePagerFragment {
    /**
     * The category of the last album added; a header is emitted only when an album's category
     * differs from it. It carries over between pages and is reset when a first page or onComeIn
     * rebuilds the list.
     */
    private Category mLastCategory = null;
    /**
     * Id of the latest load request; callbacks with another id are ignored.
     */
    private String mLastRequestId = null;
    private int mPageIndex = 0;

    /**
     * Set by load and cleared in its callback; onLoadMore checks it.
     */
    private boolean isLoading = false;

    @Override
    protected void onComeIn(Category category) {
        mFooterDelegate.getSource().setState(Footer.STATE_WAITING);
        if (!mAdapter.contains(mFooterDelegate)) {
            mAdapter.add(mFooterDelegate);
        }
        mAdapter.notifyDataSetChanged();

        // This request does not set isLoading or mLastRequestId, so its response is not filtered
        // by request id.
        CourseManager.getInstance(getContext()).getCourseList(0, category.id,
                0, null, 0, 100, new RequestCallback<List<CourseAlbum>>() {
                    @Override
                    public void callback(ReturnInfo<List<CourseAlbum>> returnInfo, String id) {
                        if (isAlive()) {
                            if (returnInfo.isSuccess()) {
                                List<DelegateImpl> newDelegate = new ArrayList<>();
                                List<CourseAlbum> courseAlbums = returnInfo.getData();

                                int len = courseAlbums.size();
                                if (len > 0) {
                                    // The list is cleared only when albums arrived. The clear also
                                    // removes the footer, which is added back after the loop.
                                    mAdapter.clear();
                                    mLastCategory = null;
                                    for (int i = 0; i < len; i++) {
                                        CourseAlbum album = courseAlbums.get(i);

                                        // Headers mark category changes, not unique categories.
                                        // Example: albums in categories A, A, B, A produce the
                                        // headers A, B, A.
                                        if (album.category_object != null &&
                                                !album.category_object.equals(mLastCategory)) {
                                            String[] title = new String[]{
                                                    album.category_object.name,
                                                    album.category_object.description
                                            };
                                            newDelegate.add(new GroupHeaderDelegate(title));

                                            mLastCategory = album.category_object;
                                        }

                                        CourseNewDelegate delegate = new CourseNewDelegate(album);
                                        newDelegate.add(delegate);
                                    }

                                    // After the clear above, the footer is gone, so the else
                                    // branch runs and the footer is re-added below.
                                    if (mAdapter.contains(mFooterDelegate)) {
                                        mAdapter.addAll(mAdapter.getItemCount() - 1, newDelegate);
                                    } else {
                                        mAdapter.addAll(newDelegate);
                                    }

                                    mFooterDelegate.getSource().setState(Footer.STATE_SUCCESS);
                                } else {
                                    mFooterDelegate.getSource().setState(Footer.STATE_NO_MORE);
                                }
                            } else {
                                mFooterDelegate.getSource().setState(Footer.STATE_FAILED);
                            }

                            // Ensures the footer is present in every outcome, including a failure
                            // or an empty result.
                            if (!mAdapter.contains(mFooterDelegate)) {
                                mAdapter.add(mFooterDelegate);
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onReload(Category category, List<KeyWord> keyWordList) {
        mPageIndex = 0;
        load(category, keyWordList);
    }

    @Override
    protected void onLoadMore(Category category, List<KeyWord> keyWordList) {
        if (!isLoading) {
            load(category, keyWordList);
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The album decoration is added each time this layout manager is requested.
        getRecyclerView().addItemDecoration(new AlbumDecoration(getContext()));
        return new LinearLayoutManager(getContext());
    }

    private void load(Category category, List<KeyWord> keyWordList) {
        isLoading = true;

        mFooterDelegate.getSource().setState(Footer.STATE_WAITING);
        mAdapter.notifyDataSetChanged();

        // The returned id identifies this request, so the callback can tell whether it is still
        // the latest.
        mLastRequestId = CourseManager.getInstance(getContext()).getCourseList(0, category.id,
                0, keyWordList, mPageIndex, 30, new RequestCallback<List<CourseAlbum>>() {
                    @Override
                    public void callback(ReturnInfo<List<CourseAlbum>> returnInfo, String id) {
                        isLoading = false;
                        // Example: if onReload runs twice quickly, the first response carries an
                        // older id and is dropped, and only the second is applied.
                        if (isAlive() && id.equals(mLastRequestId)) {
                            if (returnInfo.isSuccess()) {
                                List<DelegateImpl> newDelegate = new ArrayList<>();
                                List<CourseAlbum> courseAlbums = returnInfo.getData();

                                int len = courseAlbums.size();
                                if (len > 0) {
                                    // A first page starts a fresh header sequence, so its first
                                    // album always gets a header.
                                    if (mPageIndex == 0) {
                                        mLastCategory = null;
                                    }
                                    for (int i = 0; i < len; i++) {
                                        CourseAlbum album = courseAlbums.get(i);

                                        if (album.category_object != null &&
                                                !album.category_object.equals(mLastCategory)) {
                                            String[] title = new String[]{
                                                    album.category_object.name,
                                                    album.category_object.description
                                            };
                                            GroupHeaderDelegate headerDelegate = new GroupHeaderDelegate(title);
                                            newDelegate.add(headerDelegate);

                                            mLastCategory = album.category_object;
                                        }

                                        CourseNewDelegate delegate = new CourseNewDelegate(album);
                                        newDelegate.add(delegate);
                                    }

                                    // The old rows are cleared only when the new first page is
                                    // ready, so they stay visible while it loads. The clear also
                                    // removes the footer, which the else branch adds back.
                                    if (mPageIndex == 0) {
                                        mAdapter.clear();
                                    }

                                    if (mAdapter.contains(mFooterDelegate)) {
                                        // New rows go just before the footer, which stays the last
                                        // item.
                                        mAdapter.addAll(mAdapter.getItemCount() - 1, newDelegate);
                                    } else {
                                        mAdapter.addAll(newDelegate);
                                        mAdapter.add(mFooterDelegate);
                                    }
                                    mFooterDelegate.getSource().setState(Footer.STATE_SUCCESS);

                                    // The page index advances only for keyword searches; without
                                    // keywords the next load sends the same page index again.
                                    if (keyWordList != null && !keyWordList.isEmpty()) {
                                        mPageIndex++;
                                    }
                                } else {
                                    // An empty first page clears the list, leaving only the footer
                                    // in the NO_MORE state; an empty later page keeps the rows
                                    // already shown.
                                    if (mPageIndex == 0) {
                                        mAdapter.clear();
                                    }

                                    if (!mAdapter.contains(mFooterDelegate)) {
                                        mAdapter.add(mFooterDelegate);
                                    }

                                    mFooterDelegate.getSource().setState(Footer.STATE_NO_MORE);
                                }
                            } else {
                                // A failed first page also clears the list. A failed later page
                                // keeps the existing rows and shows FAILED in the footer.
                                if (mPageIndex == 0) {
                                    mAdapter.clear();
                                }

                                if (!mAdapter.contains(mFooterDelegate)) {
                                    mAdapter.add(mFooterDelegate);
                                }

                                mFooterDelegate.getSource().setState(Footer.STATE_FAILED);
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

}
