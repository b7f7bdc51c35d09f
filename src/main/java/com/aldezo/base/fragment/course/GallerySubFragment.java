/*
 * Builds a gallery tab: a bookmark section (when the user has bookmarks) above a goods list that
 * loads 20 at a time, followed by a footer row that shows the load state. onLoadData first asks
 * ShopManager for bookmarks and then always calls loadHottest, on both the logged-in and the
 * not-logged-in path. Later pages use the commodity_id of the last goods row as the cursor. The
 * isLoading flag, set in loadHottest and cleared in its callback, keeps only one goods request in
 * flight. Banner and category clicks are sent to activities through ActivityDispatcher according
 * to their type or action codes.
 */
package com.aldezo.base.fragment.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.activity.course.BookmarkListActivity;
import com.aldezo.base.adapter.decoration.GalleryItemDecoration;
import com.aldezo.base.adapter.delegate.BookmarkDelegate;
import com.aldezo.base.adapter.delegate.GoodsDelegate;
import com.aldezo.base.adapter.delegate.GroupHeaderDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.AdManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Banner;
import com.aldezo.base.module.course.Bookmark;
import com.aldezo.base.module.course.Category;
import com.aldezo.base.module.course.Goods;
import com.aldezo.base.utils.Log;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.impl.DelegateImpl;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.List;

public class GallerySubFragment extends CourseSubFragment {
    public static final String TAG = GallerySubFragment.class.getSimpleName();

    private int mLastId = 0;

    @Override
    protected int getCategoryType() {
        // The same value is passed as the category type to every ActivityDispatcher call in this
        // class.
        return 3;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.tab_gallery);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The footer delegate is changed as a side effect whenever the layout manager is
        // requested.
        mFooterDelegate.setFullSpan(true);
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The decoration is added only after super.onViewCreated, because getRecyclerView() is
        // used here.
        getRecyclerView().addItemDecoration(new GalleryItemDecoration(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void loadBanners() {
        AdManager.getInstance(getContext()).getBanners(AdManager.BANNER_TYPE_SHOP, new RequestCallback<List<Banner>>() {
            @Override
            public void callback(ReturnInfo<List<Banner>> returnInfo, String id) {
                // A banner response is passed on only while isAlive() is true; otherwise it is
                // dropped.
                if (isAlive()) {
                    onBannersLoadFinished(returnInfo, id);
                }
            }
        });
    }

    @Override
    protected void onLoadData() {
        try {
            // getBookmarks can throw NotLoginException; the catch sends a logged-out user straight
            // to the goods list, with no bookmark section.
            ShopManager.getInstance(getContext()).getBookmarks(0, 1, new RequestCallback<List<Bookmark>>() {
                @Override
                public void callback(ReturnInfo<List<Bookmark>> data, String id) {
                    if (!isAlive()) return;
                    Log.v(TAG, "getBookmarks " + data.isSuccess());
                    // The header and bookmark rows are added only for a successful, non-null,
                    // non-empty result; a failure or an empty list skips the section with no
                    // message.
                    if (data.isSuccess() && data.getData() != null && data.getData().size() > 0) {
                        GroupHeaderDelegate headerDelegate = new GroupHeaderDelegate(new String[]{
                                getString(R.string.text_recent_bookmarks),
                                getString(R.string.title_more)
                        });
                        headerDelegate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getContext(),
                                        BookmarkListActivity.class));
                            }
                        });
                        // The header is added before the bookmarks, so it sits directly above
                        // them.
                        mAdapter.add(headerDelegate);
                        mAdapter.addAll(data.getData(), new DelegateParser<Bookmark>() {
                            @Override
                            public DelegateImpl parse(DelegateAdapter adapter, Bookmark data) {
                                return new BookmarkDelegate(data);
                            }
                        });
                        mAdapter.notifyDataSetChanged();
                    }

                    // Resetting the cursor to 0 makes loadHottest fetch the first goods page,
                    // whatever the bookmark result was.
                    mLastId = 0;
                    loadHottest();
                }
            });

        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();

            mLastId = 0;
            loadHottest();
        }
    }

    @Override
    protected void onLoadDataNextPage() {
        // Ignored while a goods request is pending, so a repeated scroll event cannot request the
        // same page twice.
        if (!isLoading) {
            GoodsDelegate lastOne = mAdapter.getLast(new DelegateFilter() {
                @Override
                public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                    return impl instanceof GoodsDelegate;
                }
            });
            // The cursor is the id of the last goods row now shown. Example: if the last
            // GoodsDelegate has commodity_id 57, the next request sends 57. If no goods rows exist
            // yet, it sends 0, the same as the first page.
            mLastId = lastOne != null ? lastOne.getSource().commodity_id : 0;
            loadHottest();
        }
    }

    @Override
    public void reLoadData() {
        super.reLoadData();
    }

    private void loadHottest() {
        isLoading = true;
        mFooter.setState(Footer.STATE_WAITING);

        // The footer must be the last adapter item, because the callback inserts new goods at
        // getItemCount() - 1.
        if (!mAdapter.contains(mFooterDelegate)) {
            mAdapter.add(mFooterDelegate);
        }
        mAdapter.notifyDataSetChanged();

        ShopManager.getInstance(getContext()).getGoodsList(0, 0, null, null, 0,
                mLastId, 20, new RequestCallback<List<Goods>>() {
                    @Override
                    public void callback(ReturnInfo<List<Goods>> returnInfo, String id) {
                        // The flag is cleared before the isAlive check, so it is not left set when
                        // the fragment is already gone.
                        isLoading = false;
                        if (isAlive()) {
                            if (returnInfo.isSuccess()) {
                                List<Goods> newData = returnInfo.getData();
                                // A null or empty page means there are no more goods. The footer
                                // shows NO_MORE and no rows are added.
                                if (newData == null || newData.isEmpty()) {
                                    mFooter.setState(Footer.STATE_NO_MORE);
                                } else {
                                    // Goods are inserted just before the footer. Example: header +
                                    // 3 bookmarks + footer = 5 items, so the goods go in at index
                                    // 4 and the footer stays last.
                                    mAdapter.addAll(mAdapter.getItemCount() - 1, returnInfo.getData(),
                                            new DelegateParser<Goods>() {
                                                @Override
                                                public DelegateImpl parse(DelegateAdapter adapter, Goods data) {
                                                    return new GoodsDelegate(data);
                                                }
                                            });
                                    mFooter.setState(Footer.STATE_SUCCESS);
                                }
                            } else {
                                // On failure no rows are added; the footer shows FAILED.
                                mFooter.setState(Footer.STATE_FAILED);
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public boolean onCarouselClick(Banner content) {
        // Types 1 and 4 open goods detail for content.id. Types 2 and 3 open the course shop with
        // the banner id and title. Type 5 opens the in-app browser with link_url. Any other type
        // does nothing, but the click is still reported as handled.
        switch (content.type) {
            case 1:
                ActivityDispatcher.goodsDetailActivity(getContext(), content.id);
                break;
            case 2:
                //专辑
                ActivityDispatcher.courseShopActivity(getContext(), 0, getCategoryType(), content.id, 0, content.title);
                break;
            case 3:
                //话题
                ActivityDispatcher.courseShopActivity(getContext(), 0, getCategoryType(), content.id, 0, content.title);
                break;
            case 4:
                //付费视频
                ActivityDispatcher.goodsDetailActivity(getContext(), content.id);
                break;
            case 5:
                //H5
                ActivityDispatcher.innerBrowserActivity(getContext(), content.link_url);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onCategoryClick(Category category) {
        // ACTION_FREE ignores category.id and opens a course list by name only. ACTION_TOPIC and
        // ACTION_ACTIVITY both open topicActivity. An unknown action shows a toast.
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
