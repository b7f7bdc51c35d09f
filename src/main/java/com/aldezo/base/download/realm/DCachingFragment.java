/*
 * Shows the chapters that are still downloading as a list and mirrors download events into it. On
 * view creation it registers itself with DManager, loads the unfinished chapters into a DAdapter
 * of DChapterDelegate rows, and sets up the start/pause-all button and the delete bar;
 * onDestroyView unregisters it. Download callbacks add, update or remove rows, matching them by
 * chapter id, and put a footer row in place when the list empties. A long press pauses all tasks
 * and enters selection mode, where rows can be picked and deleted. Back or a delete leaves that
 * mode.
 */
package com.aldezo.base.download.realm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.DividerDecoration;
import com.aldezo.base.fragment.AbsPagerFragment;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.Footer;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the DManager download callback and as the action listener that every
 * DChapterDelegate row is given, so row long presses and check changes come back here.
 */
public class DCachingFragment extends AbsPagerFragment implements DService.Callback, DChapterDelegate.OnItemActionListener, View.OnClickListener {

    private static final String TAG = DCachingFragment.class.getSimpleName();
    private RecyclerView mRv;
    private DAdapter mAdapter;
    private TextView mStartPauseAllTv;
    private TextView mSelectTv;
    private TextView mDeleteTv;
    private LinearLayout mDeleteGroup;
    /**
     * Footer row shown when the list has no chapter rows. It shares mFooter, so setting mFooter's
     * state changes what this row shows.
     */
    private FooterDelegate mDelegate;
    private Footer mFooter;

    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.text_downloading);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dcaching, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Footer and its row are built before the first load so that getUnfinishedChapters can
        // show them for an empty or failed result.
        mFooter = new Footer();
        mDelegate = new FooterDelegate(mFooter);
        mDeleteGroup = (LinearLayout) view.findViewById(R.id.dcaching_remove_control);
        mDeleteTv = (TextView) view.findViewById(R.id.delete_all);
        mSelectTv = (TextView) view.findViewById(R.id.delete_select_all);

        mRv = (RecyclerView) view.findViewById(R.id.dcaching_rv);
        mRv.addItemDecoration(new DividerDecoration(getContext()));
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new DAdapter(getContext());
        mRv.setAdapter(mAdapter);


        mStartPauseAllTv = (TextView) view.findViewById(R.id.dcaching_start_pause_all);
        mStartPauseAllTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
        mSelectTv.setOnClickListener(this);

        // Must be paired with the unregister call in onDestroyView. Until then DManager events
        // reach this fragment's views.
        DManager.getInstance(getContext()).registerCallback(this);
        // The list is loaded first because refreshUI reads the adapter's selection state as well
        // as DManager's task state.
        getUnfinishedChapters();
        refreshUI();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // One listener serves all three buttons, told apart by view id.
        if (id == mStartPauseAllTv.getId()) {
            try {
                // Toggle: if any task is paused, every task is resumed, otherwise every task is
                // paused. For example, with two running and one paused, resumeAllTasks runs.
                boolean hasPaused = DManager.getInstance(v.getContext()).hasPausedTask();
                if (hasPaused) {
                    DManager.getInstance(getContext()).resumeAllTasks();
                } else {
                    DManager.getInstance(getContext()).pauseAllTasks();
                }
                refreshUI();
            } catch (AccountManager.NotLoginException e) {
                e.printStackTrace();
            }
        } else if (id == mSelectTv.getId()) {
            // Select-all toggles: when every row is already selected, all are cleared instead.
            mAdapter.setAllSelected(!mAdapter.isAllSelected());
            refreshUI();
        } else if (id == mDeleteTv.getId()) {

            // Only chapter rows count here. The footer row fails the instanceof check and is
            // skipped.
            List<DChapter> list = new ArrayList<>();
            for (LayoutImpl impl : mAdapter.getList()) {
                if (impl instanceof DChapterDelegate) {
                    DChapterDelegate chapterDelegate = (DChapterDelegate) impl;
                    if (chapterDelegate.isSelected()) {
                        list.add(chapterDelegate.getSource());
                    }
                }
            }

            // refreshUI disables this button when no row is selected, so it is only reached with
            // at least one selected chapter.
            DManager.getInstance(getContext()).removeTasks(list);
            // Selection mode ends right after the removal request, and every row is deselected.
            dismissSelectedMode();
        }
    }

    /**
     * Recomputes every control from current state. Start/pause-all is shown only outside selection
     * mode and only while unfinished tasks exist. It reads start-all and is marked selected when
     * any task is paused; for example, one paused of three gives start-all. The delete bar follows
     * selection mode, and delete is enabled only while a row is selected.
     */
    private void refreshUI() {
        try {
            boolean hasPaused = DManager.getInstance(getContext()).hasPausedTask();
            boolean hasUnfinished = DManager.getInstance(getContext()).hasUnfinishedTask();
            mStartPauseAllTv.setVisibility(!mAdapter.isSelectable() && hasUnfinished ? View.VISIBLE : View.GONE);
            mStartPauseAllTv.setText(hasPaused ? R.string.text_start_all : R.string.text_pause_all);
            mStartPauseAllTv.setSelected(hasPaused);
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
        }
        mDeleteGroup.setVisibility(mAdapter.isSelectable() ? View.VISIBLE : View.GONE);
        mDeleteTv.setEnabled(mAdapter.hasSelectedItems());
        mSelectTv.setSelected(mAdapter.isAllSelected());
    }


    @Override
    public boolean onBackPressed() {
        // mAdapter is null before onViewCreated, so the check lets back work normally then.
        if (mAdapter != null && mAdapter.isSelectable()) {
            dismissSelectedMode();
            // Consumes the back press: the first press only leaves selection mode.
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    private void dismissSelectedMode() {
        mDeleteGroup.setVisibility(View.GONE);
        // Selection is cleared before rows stop being selectable, so the next selection mode
        // starts with nothing picked.
        mAdapter.setAllSelected(false);
        mAdapter.setSelectable(false);
        refreshUI();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the views are torn down keeps later download events from reaching
        // this fragment.
        DManager.getInstance(getContext()).unregisterCallback(this);
        super.onDestroyView();
    }

    private void getUnfinishedChapters() {
        try {
            // A non-empty result replaces the whole list. Each row gets this fragment as its
            // listener so that long presses and check changes reach it.
            List<DChapter> chapters = DManager.getInstance(getContext()).getUnfinishedChapters();
            if (null != chapters && !chapters.isEmpty()) {
                mAdapter.clear();

                List<DChapterDelegate> list = new ArrayList<>();
                for (DChapter chapter : chapters) {
                    DChapterDelegate delegate = new DChapterDelegate(chapter);
                    delegate.setOnItemActionListener(this);
                    list.add(delegate);
                }
                mAdapter.addAll(list);
            } else {
                // A null or empty result shows the footer in its no-more state. The contains check
                // keeps the footer from being added twice on a reload.
                mFooter.setState(Footer.STATE_NO_MORE);
                if (!mAdapter.contains(mDelegate)) {
                    mAdapter.add(mDelegate);
                }
            }
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();

            // Not logged in: the footer shows failure and a toast asks the user to log in.
            mFooter.setState(Footer.STATE_FAILED);
            if (!mAdapter.contains(mDelegate)) {
                mAdapter.add(mDelegate);
            }
            Toast.makeText(getContext(), R.string.toast_user_need_login, Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWait(final DChapter chapter) {
        // This delegate is built partly to test membership. DChapterDelegate.equals compares the
        // wrapped chapters, and DChapter.equals compares ids, so it matches any existing row for
        // the same chapter.
        final DChapterDelegate delegate = new DChapterDelegate(chapter);
        delegate.setOnItemActionListener(this);

        if (!mAdapter.contains(delegate)) {
            // A newly waiting chapter goes to the top, and the empty-list footer is taken out.
            mAdapter.add(0, delegate);

            // 移除空布局
            if (null != mDelegate) {
                mAdapter.remove(mDelegate);
            }
        } else {
            // Already listed: accept always returns false, so no row is reported as a match. The
            // filter is used for its effect on the row with the same id, whose chapter gets
            // downloadState 100, the value copyChapter also sets.
            mAdapter.firstIndexOf(new DelegateFilter() {
                @Override
                public boolean accept(DelegateAdapter adapter, LayoutImpl source) {
                    if (source instanceof DChapterDelegate) {
                        DChapter r = ((DChapterDelegate) source).getSource();
                        if (r.id == chapter.id) {
                            r.setDownloadState(100);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    return false;
                }
            });
        }
        mAdapter.notifyDataSetChanged();
        refreshUI();
    }

    @Override
    public void onStart(final DChapter chapter) {

        final DChapterDelegate delegate = new DChapterDelegate(chapter);
        delegate.setOnItemActionListener(this);
        // A started chapter that is not listed yet is appended at the end, and unlike in onWait
        // the footer row stays.
        if (!mAdapter.contains(delegate)) {
            mAdapter.add(delegate);
        }
        mAdapter.notifyDataSetChanged();
        refreshUI();
    }

    @Override
    public void onProgress(final DChapter chapter, long current, long total, final float progress, final long byteInSeconds) {
        // Sets speed and progress on the row with the same chapter id. accept always returns
        // false, so no row is reported as a match. Progress is truncated to int, so 42.9 becomes
        // 42.
        mAdapter.firstIndexOf(new DelegateFilter() {
            @Override
            public boolean accept(DelegateAdapter adapter, LayoutImpl source) {
                if (source instanceof DChapterDelegate) {
                    DChapterDelegate chapterDelegate = (DChapterDelegate) source;
                    if (chapterDelegate.getSource().id == chapter.id) {
                        chapterDelegate.setSpeed(byteInSeconds);
                        chapterDelegate.setProgress((int) progress);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPause(DChapter chapter, boolean isPauseAll) {
        // Only redraws the list. refreshUI is not called, so the start/pause-all label is not
        // updated here.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAlbumDelete(DAlbum album) {
    }

    @Override
    public void onFinish(final DChapter chapter) {
        // Removes the row whose chapter id matches the finished chapter.
        mAdapter.remove(new DelegateFilter() {
            @Override
            public boolean accept(DelegateAdapter adapter, LayoutImpl source) {
                if (source instanceof DChapterDelegate) {
                    DChapterDelegate chapterDelegate = (DChapterDelegate) source;
                    return chapterDelegate.getSource().id == chapter.id;
                }
                return false;
            }
        });

        // When the last row goes, the footer comes back in its no-more state. The footer and its
        // row are created first if either is null.
        if (mAdapter.isEmpty()) {
            if (null == mDelegate) {
                if (null == mFooter) {
                    mFooter = new Footer();
                }
                mDelegate = new FooterDelegate(mFooter);
            }
            mFooter.setState(Footer.STATE_NO_MORE);
            mAdapter.add(mDelegate);
        }
        mAdapter.notifyDataSetChanged();

        refreshUI();
    }

    @Override
    public void onCancel(final DChapter chapter) {
        // Same removal by id and the same empty-list footer handling as onFinish.
        mAdapter.remove(new DelegateFilter() {
            @Override
            public boolean accept(DelegateAdapter adapter, LayoutImpl source) {
                if (source instanceof DChapterDelegate) {
                    DChapterDelegate chapterDelegate = (DChapterDelegate) source;
                    return chapterDelegate.getSource().id == chapter.id;
                }
                return false;
            }
        });

        if (mAdapter.isEmpty()) {
            if (null == mDelegate) {
                if (null == mFooter) {
                    mFooter = new Footer();
                }
                mDelegate = new FooterDelegate(mFooter);
            }
            mFooter.setState(Footer.STATE_NO_MORE);
            mAdapter.add(mDelegate);
        }
        mAdapter.notifyDataSetChanged();

        refreshUI();
    }

    @Override
    public void onError(final DChapter chapter, final Exception e) {

        // accept never returns true, so this remove takes no row out. The matching chapter only
        // gets the exception's localized message through setMsg, which writes it in a Realm
        // transaction.
        mAdapter.remove(new DelegateFilter() {
            @Override
            public boolean accept(DelegateAdapter adapter, LayoutImpl source) {
                if (source instanceof DChapterDelegate) {
                    DChapterDelegate chapterDelegate = (DChapterDelegate) source;
                    if (chapterDelegate.getSource().id == chapter.id) {
                        chapterDelegate.getSource().setMsg(e.getLocalizedMessage());
                        mAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });
        refreshUI();
    }

    @Override
    public void onDelete(final DChapter chapter) {

        // Removes the deleted chapter's row by id, then shows the footer if the list is now empty,
        // as onFinish does.
        mAdapter.remove(new DelegateFilter() {
            @Override
            public boolean accept(DelegateAdapter adapter, LayoutImpl source) {
                if (source instanceof DChapterDelegate) {
                    DChapterDelegate chapterDelegate = (DChapterDelegate) source;
                    if (chapterDelegate.getSource().id == chapter.id) {
                        return true;
                    }
                }
                return false;
            }
        });

        if (mAdapter.isEmpty()) {
            if (null == mDelegate) {
                if (null == mFooter) {
                    mFooter = new Footer();
                }
                mDelegate = new FooterDelegate(mFooter);
            }
            mFooter.setState(Footer.STATE_NO_MORE);
            mAdapter.add(mDelegate);
        }
        mAdapter.notifyDataSetChanged();

        refreshUI();
    }

    @Override
    public void onLongClick(View view, DChapter chapter) {
        try {
            // All tasks are paused before selection mode is entered. If no user is logged in, the
            // exception skips the lines below, so selection mode is not entered at all.
            DManager.getInstance(getContext()).pauseAllTasks();
            mDeleteGroup.setVisibility(View.VISIBLE);
            mAdapter.setSelectable(true);
            refreshUI();

        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckChanged(View view, DChapter chapter, boolean isChecked) {
        // Only the controls are refreshed, so the delete button and select-all state follow the
        // rows' new selection.
        refreshUI();
    }
}
