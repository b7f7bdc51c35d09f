/*
 * Lists the finished chapters of one downloaded album, with a selection mode for deleting several
 * at once. The album arrives through the intent in onPostCreate, and loadChapters asks DManager
 * for its finished chapters, showing them or a footer when there are none. While registered as a
 * DManager callback, the screen drops chapters that go back to waiting or are deleted, and reloads
 * when a chapter of this album finishes. A long press enters selection mode, and refreshUI then
 * keeps the delete bar, the delete button and the select-all toggle in step with the adapter.
 */
package com.aldezo.base.download.realm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.DividerDecoration;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.Footer;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.ArrayList;
import java.util.List;

public class DAlbumActivity extends ToolbarActivity implements DService.Callback,
        DChapterDelegate.OnItemActionListener, View.OnClickListener{

    private RecyclerView mRv;
    /**
     * The footer and its delegate are shown when the album has no chapters; the same delegate
     * instance is reused so that endWith can detect it.
     */
    private Footer mFooter;
    private FooterDelegate mDelegate;
    private DAdapter mAdapter;
    private LinearLayout mRemoveGroup;
    private TextView mDeleteTv;
    private TextView mSelectTv;
    private DAlbum mAlbum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dalbum);

        mRemoveGroup = ((LinearLayout) findViewById(R.id.dalbum_remove_control));

        mDeleteTv = ((TextView) findViewById(R.id.delete_all));
        mSelectTv = ((TextView) findViewById(R.id.delete_select_all));
        mDeleteTv.setOnClickListener(this);
        mSelectTv.setOnClickListener(this);

        mRv = ((RecyclerView) findViewById(R.id.dalbum_rv));
        mRv.addItemDecoration(new DividerDecoration(this));
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DAdapter(this);
        mRv.setAdapter(mAdapter);

        mFooter = new Footer();
        mDelegate = new FooterDelegate(mFooter);
        // The callback is registered here and removed in onDestroy, so callbacks arrive for the
        // whole life of the screen.
        DManager.getInstance(this).registerCallback(this);

        refreshUI();
    }

    /**
     * Delete gathers the checked chapters, hands them to DManager and leaves selection mode.
     * Select-all turns every item on, unless all are already on, in which case it turns them all
     * off.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mDeleteTv.getId()) {
            List<DChapter> chapters = new ArrayList<>();
            for (LayoutImpl impl : mAdapter.getList()) {
                if (impl instanceof DChapterDelegate) {
                    DChapterDelegate delegate = (DChapterDelegate) impl;
                    if (delegate.isSelected()) {
                        chapters.add(delegate.getSource());
                    }
                }
            }
            DManager.getInstance(this).removeTasks(chapters);

            dismiss();

        } else if (id == mSelectTv.getId()) {
            mAdapter.setAllSelected(!mAdapter.isAllSelected());
        }
        refreshUI();
    }

    /**
     * Depends only on adapter state, so it is called after every change to selection or mode.
     */
    private void refreshUI() {
        mRemoveGroup.setVisibility(mAdapter.isSelectable() ? View.VISIBLE : View.GONE);
        mDeleteTv.setEnabled(mAdapter.hasSelectedItems());
        mSelectTv.setSelected(mAdapter.isAllSelected());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The parceled album carries only id, title, preview and charging option, which is why
        // chapters are fetched by id instead of read from it.
        mAlbum = getIntent().getParcelableExtra("dalbum");
        setTitle(mAlbum.realmGet$title());

        loadChapters(mAlbum);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, and closes the screen only when nothing is being
        // selected.
        if (mAdapter.isSelectable()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    private void dismiss() {
        // Clears the checks before turning off the mode; setSelectable(false) would also clear
        // them.
        mAdapter.setAllSelected(false);
        mAdapter.setSelectable(false);
        refreshUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DManager.getInstance(this).unregisterCallback(this);
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    private void loadChapters(DAlbum album) {
        try {
            List<DChapter> result = DManager.getInstance(this).getFinishedChapters(album.realmGet$id());
            // An empty result keeps the current rows and adds the footer only if it is not already
            // last, so repeated reloads do not stack footers.
            if (result == null || result.isEmpty()) {
                mFooter.setState(Footer.STATE_NO_MORE);
                if (!mAdapter.endWith(mDelegate)) {
                    mAdapter.add(mDelegate);
                }
            } else {
                // Clearing first drops the old rows and any footer. Every chapter then gets a
                // fresh delegate wired to this screen's item listener.
                mAdapter.clear();
                List<DChapterDelegate> delegates = new ArrayList<>();
                for (DChapter chapter : result) {
                    DChapterDelegate delegate = new DChapterDelegate(chapter);
                    delegate.setOnItemActionListener(this);
                    delegates.add(delegate);
                }
                mAdapter.addAll(delegates);
            }
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
            mFooter.setState(Footer.STATE_NO_MORE);
            if (!mAdapter.endWith(mDelegate)) {
                mAdapter.add(mDelegate);
            }
            Toast.makeText(this, R.string.toast_user_need_login, Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWait(final DChapter chapter) {
        // Removes the row whose chapter id matches, because a chapter sent back to waiting is no
        // longer finished.
        mAdapter.remove(new DelegateFilter() {
            @Override
            public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                boolean flag = false;
                if (impl instanceof DChapterDelegate) {
                    DChapter target = ((DChapterDelegate) impl).getSource();
                    if (target.realmGet$id() == chapter.realmGet$id()) {
                        flag = true;
                    }
                }
                return flag;
            }
        });

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart(DChapter chapter) {

    }

    @Override
    public void onProgress(DChapter chapter, long current, long total, float progress, long byteInSeconds) {

    }

    @Override
    public void onPause(DChapter chapter, boolean isPauseAll) {

    }

    @Override
    public void onFinish(DChapter chapter) {
        // Reloads only when the finished chapter belongs to this album, compared through
        // course_id. mAlbum stays null until onPostCreate.
        if (mAlbum != null && mAlbum.realmGet$id() == chapter.realmGet$course_id()) {
            loadChapters(mAlbum);
        }
    }

    @Override
    public void onCancel(DChapter chapter) {

    }

    @Override
    public void onError(DChapter chapter, Exception e) {

    }

    @Override
    public void onDelete(final DChapter chapter) {
        mAdapter.remove(new DelegateFilter() {
            @Override
            public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                boolean flag = false;
                if (impl instanceof DChapterDelegate) {
                    DChapter target = ((DChapterDelegate) impl).getSource();
                    if (target.realmGet$id() == chapter.realmGet$id()) {
                        flag = true;
                    }
                }
                return flag;
            }
        });
        // When the last row is removed, the footer replaces the empty list, and the footer or its
        // delegate is rebuilt if either is missing.
        if (mAdapter.isEmpty()) {
            if (mDelegate == null) {
                if (mFooter == null) {
                    mFooter = new Footer();
                }
                mDelegate = new FooterDelegate(mFooter);
            }
            mFooter.setState(Footer.STATE_NO_MORE);
            mAdapter.add(mDelegate);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAlbumDelete(DAlbum album) {

    }

    @Override
    public void onLongClick(View view, DChapter record) {
        // A long press on any row enters selection mode for the whole list.
        mAdapter.setSelectable(true);
        refreshUI();
    }

    @Override
    public void onCheckChanged(View view, DChapter record, boolean isChecked) {
        refreshUI();
    }
}
