/*
 * Shows a dialog listing an album's chapters so the user can pick which ones to download.
 * newInstance keeps the chapters in a field and also puts a serializable copy in the arguments,
 * and onCreateDialog falls back to that copy when the field is null. Each chapter becomes a row,
 * which is selectable only when a series of account and download checks passes; otherwise the row
 * gets a tip explaining why. The positive button is enabled only while at least one row is
 * selected. Confirming hands the selected chapters to Callback.onConfirm, and every dismissal
 * calls Callback.onDismiss.
 */
package com.aldezo.base.fragment.course;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.aldezo.base.R;
import com.aldezo.base.adapter.course.DownloadChooseAdapter;
import com.aldezo.base.adapter.delegate.DownloadChooseDelegate;
import com.aldezo.base.download.realm.DManager;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class VideoChooseFragment extends AppCompatDialogFragment {
    private static final String TAG = VideoChooseFragment.class.getSimpleName();


    private CourseAlbum mAlbum;
    private List<Chapter> mChapters;
    private DownloadChooseAdapter mAdapter = null;
    private Callback mCallback;

    public static VideoChooseFragment newInstance(CourseAlbum album, List<Chapter> chapters) {
        VideoChooseFragment fragment = new VideoChooseFragment();
        fragment.setAlbum(album);
        fragment.setChapters(chapters);
        Bundle args = new Bundle();
        // Copying into an ArrayList gives a Serializable container whatever List type the caller
        // passed. The chapters themselves must also be serializable to be stored.
        args.putSerializable("chapters", new ArrayList<>(chapters));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment recreated by the system has lost the field set by newInstance, so the
        // chapters are read back from the arguments.
        if (mChapters == null) {
            mChapters = (List<Chapter>) getArguments().getSerializable("chapters");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download_choose, null);

        CheckBox cb = (CheckBox) view.findViewById(R.id.download_choose_all);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.download_choose_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new DownloadChooseAdapter(getContext());

        // Runs whenever a row's selection changes, so the positive button tracks whether anything
        // is selected.
        DownloadChooseDelegate.OnSelectedChanged changed = new DownloadChooseDelegate.OnSelectedChanged() {
            @Override
            public void onSelectedChanged() {
                ((AlertDialog) (getDialog())).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mAdapter.hasSelectedChapters());
            }
        };
        Log.v(TAG, "onCreateDialog " );
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAdapter.selectAll(isChecked);
            }
        });

        if (mChapters != null && !mChapters.isEmpty()) {
            Log.v(TAG, "onCreateDialog " + mChapters.size());
            List<DownloadChooseDelegate> delegates = new ArrayList<>();
            for (Chapter chapter : mChapters) {
                DownloadChooseDelegate delegate = new DownloadChooseDelegate(chapter);
                delegate.setChange(changed);

                // Each row starts as downloadable, and the first failed check below disables it
                // and sets its tip. The checks, in order: the chapter is not VIP-only; the user is
                // not VIP; DManager already holds the chapter; a local file already exists.
                boolean canDownload = true;
                String tip = null;
                try {
                    if (!chapter.isVipOnly()) {
                        //收费专辑 免费单集 disable
                        canDownload = false;
                        tip = getString(R.string.text_free_chapter_can_not_download);
                    } else {
                        //vip only
                        if (!AccountManager.getInstance(getContext()).isVip()) {
                            //not vip
                            canDownload = false;
                            tip = getString(R.string.toast_download_need_vip);
                        } else {
                            //is vip
                            if (DManager.getInstance(getContext()).contains(chapter)) {
                                //if downloadInfo contains
                                canDownload = false;
                                tip = getString(R.string.text_chapter_downloading_or_finished);
                            } else {
                                // getFileMayNotExist is null-checked before exists() is called on
                                // its result.
                                if (chapter.getFileMayNotExist(getContext()) != null
                                        && chapter.getFileMayNotExist(getContext()).exists()) {
                                    canDownload = false;
                                    tip = getString(R.string.text_chapter_downloading_or_finished);
                                }
                            }
                        }
                    }
                } catch (AccountManager.NotLoginException e) {
                    // A login error from the checks disables the row with a login tip instead of
                    // failing the whole dialog.
                    e.printStackTrace();
                    canDownload = false;
                    tip = getString(R.string.toast_download_need_login);
                }
                delegate.setSelectable(canDownload);
                delegate.setTip(tip);
                delegates.add(delegate);
            }
            mAdapter.addAll(delegates);
        }
        rv.setAdapter(mAdapter);

        builder.setView(view);
        builder.setPositiveButton(R.string.text_std_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null) {
                    mCallback.onConfirm(mAdapter.getSelectedChapters());
                }
            }
        });
        builder.setNegativeButton(R.string.text_std_cancel, null);

        // The dialog is final so the show listener can reach its buttons, which are usable once
        // the dialog is shown.
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Log.v(TAG, "onCreateDialog onShow okBtn=" + okBtn);
                // On show, the confirm button is enabled only if something is already selected; it
                // becomes enabled later through the selection listener.
                disablePositiveButton();
            }
        });

        // Before the dialog is shown, getButton may still return null, which is why the enabled
        // state is set in the show listener.
        Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Log.v(TAG, "onCreateDialog okBtn=" + okBtn);
        return dialog;

    }

    private void disablePositiveButton() {
        Button okBtn = ((AlertDialog) (getDialog())).getButton(AlertDialog.BUTTON_POSITIVE);
        // The null check covers a dialog whose positive button does not exist yet.
        if (okBtn != null) {
            okBtn.setEnabled(mAdapter != null && mAdapter.hasSelectedChapters());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for confirm, cancel and outside dismissals alike; on confirm, onConfirm has already
        // run before this.
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDismiss();
        }
    }

    public void setAlbum(CourseAlbum album) {
        mAlbum = album;
    }

    public void setChapters(List<Chapter> chapters) {
        mChapters = chapters;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * onConfirm receives only the chapters the adapter reports as selected; onDismiss follows
     * every close.
     */
    public interface Callback {
        void onConfirm(List<Chapter> chapters);

        void onDismiss();
    }
}
