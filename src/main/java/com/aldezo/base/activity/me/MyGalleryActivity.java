/*
 * Shows the signed-in user's collected paintings as a grid that pages in 18 at a time from
 * ShopManager, with a full-width footer row as the last item that reports waiting, success,
 * no-more or failure. Reaching the bottom of the list calls loadData unless a request is already
 * out, and mPage advances only after a non-empty page. An edit mode, entered from the bottom sheet
 * and left by the back key or the sheet, shows a delete button that uncollects each painting whose
 * collected flag is off and then reloads from page 0. A local broadcast keeps those flags in step
 * with changes made elsewhere.
 */
package com.aldezo.base.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.course.CourseNewAdapter;
import com.aldezo.base.adapter.delegate.GalleryGridItemDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.GalleryManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Painting;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.SimpleFilter;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.ArrayList;
import java.util.List;

public class MyGalleryActivity extends ToolbarActivity {

    private static final String TAG = MyGalleryActivity.class.getSimpleName();

    private RecyclerView mRv = null;
    private CourseNewAdapter mAdapter = null;
    /**
     * Pixel width each grid cell is given, computed once in onCreate from the screen width.
     */
    private int mItemSize = 0;
    private int mColumnsCount = 0;
    private Footer mFooter = null;
    private FooterDelegate mFooterDelegate = null;
    /**
     * True while a page request is out; set by loadData and cleared by its callback or by the
     * not-logged-in branch, so bottom scrolls never start a second request alongside it.
     */
    private boolean isLoading = false;
    /**
     * Next page index to ask for; grows by one only after a non-empty page and goes back to 0 when
     * the list is rebuilt after a deletion.
     */
    private int mPage = 0;
    private TextView mDelTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gallery);
        mFooter = new Footer();
        mFooterDelegate = new FooterDelegate(mFooter);
        mColumnsCount = getResources().getInteger(R.integer.my_gallery_column_count);
        // Screen width minus columns+1 small margins, split evenly: with 1080 px, 3 columns and an
        // 8 px margin this is (1080 - 4*8) / 3 = 349 px after integer division. The margin count
        // matches GapDecoration, which puts a gap left of the first column and right of every
        // column.
        mItemSize = (getResources().getDisplayMetrics().widthPixels - (mColumnsCount + 1) * getResources().getDimensionPixelSize(R.dimen.margin_small)) / mColumnsCount;
        mRv = (RecyclerView) findViewById(R.id.my_gallery_rv);
        mDelTv = (TextView) findViewById(R.id.my_gallery_del_btn);
        mDelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUnchecked();
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mColumnsCount);
        // The lookup reads mAdapter only when the grid lays out, after the adapter is assigned
        // below; with 3 columns and 9 paintings plus the footer, position 9 gets span 3 and
        // positions 0 to 8 get 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the last item is the footer and takes the full row
                return position == (mAdapter.getItemCount() - 1) ? mColumnsCount : 1;
            }
        });
        mRv.setLayoutManager(gridLayoutManager);
        mAdapter = new CourseNewAdapter(this);
        mRv.setAdapter(mAdapter);
        mRv.addItemDecoration(new GapDecoration());
        mRv.addOnScrollListener(mBottomListener);
        loadData();
        // Registered after the first load request and removed in onDestroy; the action string must
        // match the one tested in mReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("com.aldezo.base.shop.painting.collect_toggle"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.my_gallery_more) {
            showBottomDialog();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // While editing, back only leaves edit mode and hides the delete button; the screen closes
        // on the next press.
        if(mAdapter.editable()){
            switchEditMode();
        }else {
            super.onBackPressed();
        }
    }

    private void showBottomDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.layout_my_gallery_bottom_dialog);
        dialog.show();
        dialog.findViewById(R.id.gallery_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEditMode();
                dialog.dismiss();
            }
        });
    }

    private void switchEditMode() {
        // Flips the adapter's edit flag and keeps the delete button visible exactly while editing.
        mAdapter.setEditable(!mAdapter.editable());
        mDelTv.setVisibility(mAdapter.editable() ? View.VISIBLE : View.GONE);
    }

    /**
     * 从我的图库删除编辑模式中取消勾选的图片，全部删完后按后台重新加载
     */
    private void deleteUnchecked() {
        final List<Painting> unchecked = new ArrayList<>();
        // Takes only Painting items from the adapter, so the footer is skipped, and keeps those
        // whose collected flag is off.
        for (Painting painting : mAdapter.<Painting>getDataSourceArrayList(new SimpleFilter<>(Painting.class))) {
            if (!painting.isCollected()) {
                unchecked.add(painting);
            }
        }
        try {
            for (Painting painting : unchecked) {
                // One uncollect request per painting; if none were unchecked, no request is sent,
                // so edit mode stays on and nothing reloads.
                ShopManager.getInstance(this).uncollectPainting(painting.id, new RequestCallback() {
                    @Override
                    public void callback(ReturnInfo returnInfo, String callbackId) {
                        // The list works as a countdown: each response, successful or not, drops
                        // one entry, so the reload runs once after the last response, and only if
                        // isAlive() still holds.
                        unchecked.remove(0);
                        if (unchecked.isEmpty() && isAlive()) {
                            switchEditMode();
                            // Rebuilding from scratch drops the removed paintings; loadData adds
                            // the footer back if clear removed it.
                            mAdapter.clear();
                            mPage = 0;
                            loadData();
                        }
                    }
                });
            }
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
            showQuickLoginDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag from getTag is the title, a space and the current user's id, so it names this
        // screen for the signed-in account.
        GalleryManager.getInstance(this).clear(getTag());
        mRv.removeOnScrollListener(mBottomListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    private OnScrollBottomListener mBottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            // After NO_MORE or FAILED the flag is false again, so a later bottom scroll asks for
            // the same page again.
            if (!isLoading) {
                loadData();
            }
        }
    };

    private String getTag() {
        return getTitleCenter() + " " + AccountManager.getInstance(this).getMe().id;
    }

    private void loadData() {
        isLoading = true;
        // The footer is added only once, so repeated loads never stack footers.
        if (!mAdapter.contains(mFooterDelegate)) {
            mAdapter.add(mFooterDelegate);
        }
        mFooter.setState(Footer.STATE_WAITING);
        mAdapter.notifyDataSetChanged();
        try {
            ShopManager.getInstance(this).getCollectPaintingList(mPage, 18, new RequestCallback<List<Painting>>() {
                @Override
                public void callback(ReturnInfo<List<Painting>> returnInfo, String callbackId) {
                    isLoading = false;
                    if (returnInfo.isSuccess()) {
                        List<Painting> paintings = returnInfo.getData();
                        if (paintings != null && paintings.size() > 0) {
                            // The filter picks the footer delegate as the anchor, so the new cells
                            // go in ahead of it and the footer stays last, which the span lookup
                            // relies on.
                            mAdapter.addAllAtFirst(new DelegateFilter() {
                                @Override
                                public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                                    return impl == mFooterDelegate;
                                }
                            }, returnInfo.getData(), new DelegateParser<Painting>() {
                                @Override
                                public LayoutImpl parse(DelegateAdapter adapter, Painting painting) {
                                    GalleryGridItemDelegate delegate = new GalleryGridItemDelegate(painting);
                                    // Each cell gets the size from onCreate so all cells match the
                                    // column width.
                                    delegate.setItemSize(mItemSize);
                                    return delegate;
                                }
                            });
                            mFooterDelegate.setState(Footer.STATE_SUCCESS);
                            // Only a non-empty page advances mPage; an empty or null list means
                            // NO_MORE and a failure means FAILED, both leaving mPage as it is.
                            mPage++;
                        } else {
                            mFooterDelegate.setState(Footer.STATE_NO_MORE);
                        }
                    } else {
                        mFooterDelegate.setState(Footer.STATE_FAILED);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
            isLoading = false;
            // isLoading is cleared so a later bottom scroll can try again.
            showQuickLoginDialog();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.aldezo.base.shop.painting.collect_toggle".equals(action)) {
                final boolean collected = intent.getBooleanExtra("state", false);
                // a collected painting is matched by its picture id, an uncollected one by its numeric id
                if (collected) {
                    final String id = intent.getStringExtra("id");
                    // getFirst is used for the filter's side effect: the painting whose pic_id
                    // matches gets the new flag and the filter returns true for it.
                    mAdapter.getFirst(new DelegateFilter() {
                        @Override
                        public boolean accept(DelegateAdapter adapter, LayoutImpl delegate) {
                            if (delegate instanceof GalleryGridItemDelegate) {
                                Painting source = ((GalleryGridItemDelegate) delegate).getSource();
                                if (source.pic_id.equals(id)) {
                                    source.setCollected(collected);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                } else {
                    // A missing extra reads as 0, which then only matches a painting whose id is
                    // 0.
                    final int id = intent.getIntExtra("id", 0);
                    mAdapter.getFirst(new DelegateFilter() {
                        @Override
                        public boolean accept(DelegateAdapter adapter, LayoutImpl delegate) {
                            if (delegate instanceof GalleryGridItemDelegate) {
                                Painting source = ((GalleryGridItemDelegate) delegate).getSource();
                                if (source.id == id) {
                                    source.setCollected(collected);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
                // Redraws so the changed flag shows on the grid.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    public CharSequence getTitleCenter() {
        return getString(R.string.text_my_gallery);
    }

    private class GapDecoration extends RecyclerView.ItemDecoration {

        /**
         * Same margin that onCreate subtracts when sizing cells.
         */
        private int gap = getResources().getDimensionPixelOffset(R.dimen.margin_small);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int size = params.getSpanSize();
            int index = params.getSpanIndex();
            // Only single-span cells get gaps; the footer, spanning the row, gets none. The row
            // index assumes paintings fill rows in order from position 0: with 3 columns, position
            // 4 is row 1 at span index 1, so it gets left 0, top 0, right and bottom gap, while
            // position 0 gets a gap on all four sides.
            if (size == 1) {
                int y = position / mColumnsCount;
                int l = index == 0 ? gap : 0;
                int t = y == 0 ? gap : 0;
                int r = gap;
                int b = gap;
                outRect.set(l, t, r, b);
            }
        }
    }
}
