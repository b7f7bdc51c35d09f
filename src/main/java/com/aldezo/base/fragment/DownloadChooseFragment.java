/*
 * Lists a course's chapters with checkboxes and queues the chosen ones for download. mChapterList
 * holds every chapter and mSelectedList the picked ones. The select-all box, row clicks and row
 * binding all read and write these two lists. A row is enabled only when the user is VIP, the
 * chapter is VIP-only, and DManager reports it downloadable and not already present. The start
 * button checks the VIP-only, downloadable and not-present rules again before passing the
 * remaining chapters to DManager.addTasks, and it queues nothing unless setCourseAlbum has
 * supplied an album.
 */
package com.aldezo.base.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.adapter.decoration.DividerDecoration;
import com.aldezo.base.download.realm.DManager;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadChooseFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = DownloadChooseFragment.class.getSimpleName();

    private LinearLayoutManager mLayoutManager = null;
    private RecyclerView mRv = null;
    private TextView mDefinitionTv = null;
    private CheckBox mSelectAllTv = null;
    private ImageView mCloseIv = null;
    private TextView mStartDownloadTv = null;

    private AlertDialog mDefinitionDialog = null;

    private List<Chapter> mChapterList = null;
    /**
     * Can hold chapters whose rows are disabled, because select-all adds the whole list. The start
     * button filters these out.
     */
    private List<Chapter> mSelectedList = new ArrayList<>();
    /**
     * Raised while a row click sets the select-all box from code, so its listener does not treat
     * that as the user selecting or clearing everything.
     */
    private boolean isIgnoreCheckEvent = false;

    private CourseAlbum mAlbum = null;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Enter and exit each get their own animation resource. The transit and nextAnim arguments
        // are ignored.
        return enter ? AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in) :
                AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_choose, null, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRv = (RecyclerView) view.findViewById(R.id.download_choose_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(mLayoutManager);
        mRv.addItemDecoration(new DividerDecoration(getContext()));

        mStartDownloadTv = (TextView) view.findViewById(R.id.download_choose_start);
        mStartDownloadTv.setOnClickListener(this);

        mDefinitionTv = (TextView) view.findViewById(R.id.download_choose_definition);
        mDefinitionTv.setOnClickListener(this);

        mSelectAllTv = (CheckBox) view.findViewById(R.id.download_choose_all);
        mSelectAllTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mChapterList != null && !isIgnoreCheckEvent) {
                    if (isChecked) {
                        // Removing before adding keeps each chapter in the list only once, even if
                        // some were already picked.
                        mSelectedList.removeAll(mChapterList);
                        mSelectedList.addAll(mChapterList);
                    } else {
                        mSelectedList.removeAll(mChapterList);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        mCloseIv = (ImageView) view.findViewById(R.id.download_choose_close);
        mCloseIv.setOnClickListener(this);

        // Covers a chapter list set before the view existed, when setCourseList could not attach
        // the adapter yet.
        setCourseList(mChapterList);
    }

    public void setCourseAlbum(CourseAlbum album) {
        mAlbum = album;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mCloseIv.getId()) {
            if (isAdded() && isVisible()) {
                FragmentUtils.hideFragment(getFragmentManager(), this);
            }
        } else if (v.getId() == mDefinitionTv.getId()) {
            // The dialog is built once and reused, so the highlighted choice persists between
            // openings. It starts at index 0.
            if (mDefinitionDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                final String[] items = {"标清", "高清"};
                builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice only changes the label text. Nothing in this file reads it
                        // back when queuing downloads.
                        mDefinitionTv.setText(items[which]);
                        dialog.dismiss();
                    }
                });
                mDefinitionDialog = builder.create();
            }
            mDefinitionDialog.show();
        } else if (v.getId() == mStartDownloadTv.getId()) {
            // At least one chapter must be picked. Otherwise a toast is shown and the sheet stays
            // open.
            if (mSelectedList == null || mSelectedList.isEmpty()) {
                Toast.makeText(getContext(), R.string.toast_choose_at_least_one, Toast.LENGTH_SHORT).show();
                return;
            }
            User me = AccountManager.getInstance(getContext()).getMe();
            // With no logged-in user or no album, the click does nothing: no toast and no hide.
            if (me != null) {
                if (mAlbum != null) {
                    try {
                        List<Chapter> tempChapters = new ArrayList<>();
                        for (Chapter course : mSelectedList) {
                            // Free chapters are skipped here: only VIP-only chapters that DManager
                            // can download and does not already hold are queued. A selection of 3
                            // chapters containing 1 free one queues at most 2.
                            boolean canDownload = course.isVipOnly();
                            if (canDownload) {
                                canDownload = DManager.getInstance(getContext()).isDownloadable(course)
                                        && !DManager.getInstance(getContext()).contains(course);
                            }
                            if (canDownload) {
                                tempChapters.add(course);
                            }
                        }
                        DManager.getInstance(getContext()).addTasks(mAlbum, tempChapters);
                    } catch (AccountManager.NotLoginException e) {
                        e.printStackTrace();
                    }
                    // 开始下载
                    if (isAdded() && isVisible()) {
                        FragmentUtils.hideFragment(getFragmentManager(), this);
                    }
                    Toast.makeText(getContext(), R.string.toast_download_started, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void setCourseList(List<Chapter> courseList) {
        mChapterList = courseList;
        // The same adapter instance is attached each time. It reads mChapterList directly, so
        // setting the field is enough to change what it shows.
        if (mChapterList != null && mRv != null) {
            mRv.setAdapter(adapter);
        }
    }

    private RecyclerView.Adapter<ChooseHolder> adapter = new RecyclerView.Adapter<ChooseHolder>() {
        @Override
        public ChooseHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated without a parent, so the row's layout params come from the RecyclerView's
            // layout manager defaults.
            return new ChooseHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_choose_item, null));
        }

        @Override
        public void onBindViewHolder(ChooseHolder holder, int position) {
            final Chapter course = mChapterList.get(position);
            User me = AccountManager.getInstance(getContext()).getMe();
            // Starts as downloadable only for a logged-in VIP. The checks below can only turn it
            // off.
            boolean canDownload = me != null && me.isVip();

            try {
                if (!DManager.getInstance(getContext()).isDownloadable(course)) {
                    canDownload = false;
                    holder.tipTv.setText(R.string.text_chapter_downloading_or_finished);
                }
                // Downloadable and already present both show the same tip text. If both fail, the
                // second assignment simply repeats the first.
                if (DManager.getInstance(getContext()).contains(course)) {
                    canDownload = false;
                    holder.tipTv.setText(R.string.text_chapter_downloading_or_finished);
                }
            } catch (AccountManager.NotLoginException e) {
                e.printStackTrace();
                canDownload = false;
            }

            // The VIP-only check runs only if the row is still downloadable, so its tip never
            // overwrites the downloading-or-finished tip.
            if (canDownload) {
                if (!course.isVipOnly()) {
                    canDownload = false;
                    holder.tipTv.setText(R.string.text_free_chapter_can_not_download);
                }
            }

            if (canDownload) {
                holder.tipTv.setVisibility(View.GONE);
            } else {
                holder.tipTv.setVisibility(View.VISIBLE);
            }

            holder.itemView.setEnabled(canDownload);
            holder.titleTv.setText(course.title);

            // A disabled row always shows unchecked, even when select-all put its chapter in
            // mSelectedList.
            holder.chooseCb.setChecked(mSelectedList.contains(course) && canDownload);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click toggles the checkbox itself, and the list is updated to match. The
                    // early returns stop the select-all box from being synced when the list
                    // already agrees.
                    holder.chooseCb.setChecked(!holder.chooseCb.isChecked());
                    boolean isChecked = holder.chooseCb.isChecked();
                    if (isChecked) {
                        if (mSelectedList.contains(course)) return;
                        mSelectedList.add(course);
                    } else {
                        if (!mSelectedList.contains(course)) return;
                        mSelectedList.remove(course);
                    }
                    isIgnoreCheckEvent = true;
                    // The select-all box is ticked only when every chapter is picked. For example,
                    // 5 picked out of 5 ticks it, and 4 out of 5 clears it.
                    mSelectAllTv.setChecked(mSelectedList.size() == mChapterList.size());
                    isIgnoreCheckEvent = false;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Requires mChapterList to be non-null. setCourseList attaches this adapter only in
            // that case.
            return mChapterList.size();
        }
    };

    private class ChooseHolder extends RecyclerView.ViewHolder {
        public CheckBox chooseCb = null;
        public TextView tipTv = null;
        public TextView titleTv;


        public ChooseHolder(View itemView) {
            super(itemView);
            chooseCb = (CheckBox) itemView.findViewById(R.id.choose_item_check_box);
            titleTv = (TextView) itemView.findViewById(R.id.choose_item_title);
            tipTv = (TextView) itemView.findViewById(R.id.choose_item_tip);
        }
    }
}
