/*
 * Lists the user's saved bookmarks in pages of 20, loading the next page each time the list is
 * scrolled to its bottom while no request is pending. One Footer object, wrapped by a
 * FooterDelegate that stays in the list, shows waiting, success, no-more or failed. mPage counts
 * pages loaded and advances only when a page comes back non-empty, and isLoading stays set for the
 * length of each request. A private ItemDecoration draws divider lines between rows.
 */
package com.aldezo.base.activity.course;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.delegate.BookmarkDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Bookmark;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.impl.DelegateImpl;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.List;

public class BookmarkListActivity extends ToolbarActivity {
    private DelegateAdapter mAdapter;
    private RecyclerView mRv;
    private FooterDelegate mFooterDelegate;
    private OnScrollBottomListener mBottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            if (!isLoading) {
                loadBookmarks();
            }
        }
    };
    /**
     * True from the start of a bookmark request until its callback runs; while true, reaching the
     * bottom does nothing.
     */
    private boolean isLoading = false;
    private Footer mFooter;
    /**
     * Zero-based page index sent with the next request; after pages 0 and 1 both return bookmarks
     * it is 2.
     */
    private int mPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_list);

        mRv = (RecyclerView) findViewById(R.id.bookmark_list_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new Decoration());
        mAdapter = new DelegateAdapter(this);
        mRv.setAdapter(mAdapter);
        mRv.addOnScrollListener(mBottomListener);
        // The footer starts in the success state and is added before any bookmarks, so each page
        // of bookmarks is placed against it.
        mFooter = new Footer(Footer.STATE_SUCCESS);
        mFooterDelegate = new FooterDelegate(mFooter);
        mAdapter.add(mFooterDelegate);

        loadBookmarks();
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRv.removeOnScrollListener(mBottomListener);
    }

    private void loadBookmarks() {
        try {
            mFooter.setState(Footer.STATE_WAITING);
            mAdapter.notifyDataSetChanged();
            isLoading = true;
            // If getBookmarks throws NotLoginException, no callback runs: the exception is only
            // printed, and the waiting footer and the isLoading value set just above stay as they
            // are.
            ShopManager.getInstance(this).getBookmarks(mPage, 20, new RequestCallback<List<Bookmark>>() {
                @Override
                public void callback(ReturnInfo<List<Bookmark>> returnInfo, String callbackId) {
                    isLoading = false;
                    if (returnInfo.isSuccess()) {
                        List<Bookmark> bookmarks = returnInfo.getData();
                        // A null or empty page marks the end: mPage is not advanced and the footer
                        // switches to no-more, but a later bottom scroll still requests the same
                        // page again.
                        if (bookmarks != null && !bookmarks.isEmpty()) {
                            mPage++;
                            mFooter.setState(Footer.STATE_SUCCESS);
                            // The filter locates the footer as the anchor for the new rows, so
                            // each page joins the list at the footer instead of at the top.
                            mAdapter.addAllAtLast(new DelegateFilter() {

                                @Override
                                public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                                    return impl instanceof FooterDelegate;
                                }
                            }, returnInfo.getData(), new DelegateParser<Bookmark>() {

                                @Override
                                public DelegateImpl parse(DelegateAdapter adapter, Bookmark data) {
                                    BookmarkDelegate delegate = new BookmarkDelegate(data);
                                    // Bookmark rows are made long-clickable here, the only place
                                    // this activity creates them.
                                    delegate.setLongClickable(true);
                                    return delegate;
                                }
                            });
                        } else {
                            mFooter.setState(Footer.STATE_NO_MORE);
                        }
                    } else {
                        mFooter.setState(Footer.STATE_FAILED);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            });
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a one-pixel line in the divider color along the bottom edge of each visible row except
     * the last, painted over the rows; with three visible children only the first two get a line.
     */
    private class Decoration extends RecyclerView.ItemDecoration {
        private Paint mPaint = new Paint();

        public Decoration() {
            mPaint.setColor(getResources().getColor(R.color.color_divider));
            mPaint.setStrokeWidth(1F);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            final int childCount = parent.getChildCount();
            View child;
            // Stopping at childCount - 1 skips the last visible child; with zero or one child the
            // loop does not run.
            for (int i = 0; i < childCount - 1; i++) {
                child = parent.getChildAt(i);
                c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mPaint);
            }
        }
    }
}
