/*
 * Binds one chapter of a download list into a row: its title, a selection checkbox, and status
 * text and a progress bar chosen by the chapter's download state. A click toggles the checkbox
 * while the list is in selection mode. Otherwise it drives the download manager by state: it
 * pauses waiting or running tasks, resumes paused ones, and for finished ones checks the local
 * file and the account's VIP status before playing the file. The delegate holds the selection,
 * speed, progress and listener state that the row reads on each bind and writes back when the
 * check changes. Long clicks reach the delegate's listener only outside selection mode.
 */
package com.aldezo.base.download.realm;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.utils.SpannableUtils;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

import java.io.File;

/**
 * Looks up the row's child views once in the constructor, so each later bind only sets their
 * content and listeners.
 */
public class DChapterHolder extends AbsViewHolder<DChapterDelegate> {

    private static final String TAG = DChapterHolder.class.getSimpleName();

    public CheckBox flagCb;
    public TextView nameTv;
    public TextView progressTv;
    public TextView speedTv;
    public ProgressBar progressBar;

    public DChapterHolder(View itemView) {
        super(itemView);
        flagCb = (CheckBox) itemView.findViewById(R.id.downloading_item_edit_flag);
        progressTv = (TextView) itemView.findViewById(R.id.downloading_item_progress_in_text);
        nameTv = (TextView) itemView.findViewById(R.id.downloading_item_name);
        speedTv = (TextView) itemView.findViewById(R.id.downloading_item_speed);
        progressBar = (ProgressBar) itemView.findViewById(R.id.downloading_item_progress);
    }

    @Override
    public void onBindView(final Context context, final DChapterDelegate delegate,
                           int position, DelegateAdapter adapter) {
        bindData(context, delegate, adapter, position);
    }

    /**
     * Runs on every bind, including for recycled rows, so the checkbox, click and long-click
     * listeners are all replaced here for the chapter now shown.
     */
    public void bindData(final Context context, final DChapterDelegate dChapterDelegate,
                         RecyclerView.Adapter adapter, int position) {

        final DChapter chapter = dChapterDelegate.getSource();
        nameTv.setText(SpannableUtils.getChapterTitle(context, chapter));
        flagCb.setVisibility(dChapterDelegate.isSelectable() ? View.VISIBLE : View.GONE);
        // The old listener is detached before setChecked so that restoring this chapter's state
        // does not fire the previous chapter's listener or report a change the user never made.
        flagCb.setOnCheckedChangeListener(null);
        flagCb.setChecked(dChapterDelegate.isSelected());
        flagCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writing the state back into the delegate lets the selection survive recycling
                // before the optional listener is notified.
                dChapterDelegate.setSelected(isChecked);
                if (dChapterDelegate.getOnItemActionListener() != null) {
                    dChapterDelegate.getOnItemActionListener().onCheckChanged(buttonView, chapter,
                            isChecked);
                }
            }
        });
        File file;
        // When the current location yields null, the older location is tried; the resulting file
        // serves the paused and finished branches.
        file = chapter.getFile(context);
        if (file == null) {
            file = chapter.getOldVersionFile(context);
        }

        // download states: 100 waiting, 200 downloading, 300 paused, 400 finished
        switch (chapter.realmGet$downloadState()) {
            case 100:
                speedTv.setText(R.string.text_task_waiting);
                progressTv.setText(null);
                progressBar.setVisibility(View.GONE);
                break;
            case 200: {
                String speed = context.getString(R.string.text_download_speed,
                        Formatter.formatFileSize(context, dChapterDelegate.getSpeed()));
                speedTv.setText(speed);
                // The downloading branch uses only the current location and treats a missing file
                // as 0 bytes, so a task 5 MB into a 20 MB total shows the formatted pair of those
                // two sizes.
                File downloadingFile = chapter.getFile(context);
                long currentLength = downloadingFile == null ? 0 : downloadingFile.length();
                String process = context.getString(R.string.text_download_current_total,
                        Formatter.formatFileSize(context, currentLength),
                        Formatter.formatFileSize(context, chapter.realmGet$totalLength()));
                progressTv.setText(process);
                progressBar.setVisibility(View.VISIBLE);
                // The bar takes the delegate's progress value rather than the file length, so the
                // bar and the size text can come from different sources.
                progressBar.setProgress(dChapterDelegate.getProgress());
                break;
            }
            case 300: {
                // A paused chapter with a stored message shows that message inside the pause text.
                // Without a message it shows the plain pause label.
                if (TextUtils.isEmpty(chapter.realmGet$msg())) {
                    speedTv.setText(R.string.text_task_pause);
                } else {
                    speedTv.setText(context.getString(R.string.text_task_pause_with_error_msg,
                            chapter.realmGet$msg()));
                }
                long currentLength = file == null ? 0 : file.length();
                String process = context.getString(R.string.text_download_current_total,
                        Formatter.formatFileSize(context, currentLength),
                        Formatter.formatFileSize(context, chapter.realmGet$totalLength()));
                progressTv.setText(process);
                progressBar.setVisibility(View.GONE);
                break;
            }
            case 400: {
                speedTv.setText(R.string.text_task_finish);
                // When no total length was recorded, the size comes from the file itself, or a
                // formatted zero if no file was found. Otherwise the recorded total is shown.
                if (chapter.getTotalLength() == 0) {
                    if (file != null) {
                        progressTv.setText(Formatter.formatFileSize(context, file.length()));
                    } else {
                        progressTv.setText(Formatter.formatFileSize(context, 0));
                    }
                } else {
                    progressTv.setText(Formatter.formatFileSize(context, chapter.getTotalLength()));
                }

                progressBar.setVisibility(View.GONE);
                break;
            }
            default: {
                speedTv.setText(R.string.text_task_unknown);
                break;
            }
        }

        // The listener is rebuilt on each bind so it captures this row's chapter and delegate
        // instead of a previous one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode, flipping the checkbox goes through the check listener above,
                // which updates the delegate and notifies the item listener.
                if (dChapterDelegate.isSelectable()) {
                    flagCb.setChecked(!flagCb.isChecked());
                } else {
                    // The state is read at click time, so the action follows the chapter's current
                    // state even if the row has not been rebound since it changed.
                    switch (chapter.realmGet$downloadState()) {
                        case 100:
                            DManager.getInstance(context).pauseTask(chapter);
                            break;
                        case 200:
                            DManager.getInstance(context).pauseTask(chapter);
                            break;
                        case 300:
                            DManager.getInstance(context).resumeTask(chapter);
                            break;
                        case 400: {
                            // The file is resolved again at click time because it may have been
                            // deleted since the row was bound.
                            File file = chapter.getFile(context);
                            if (file == null) {
                                file = chapter.getOldVersionFile(context);
                            }
                            // If no file exists, a dialog offers to download the chapter again or
                            // to remove its task, and playback is skipped.
                            if (file == null || !file.exists()) {
                                AlertDialog noFileDialog = new AlertDialog.Builder(context)
                                        .setMessage(R.string.text_download_file_not_exist)
                                        .setPositiveButton(R.string.text_std_download,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        DManager.getInstance(context).reStart(chapter);
                                                    }
                                                }).setNegativeButton(R.string.text_std_delete, new
                                        DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DManager.getInstance(context).removeTask(chapter);
                                    }
                                }).create();
                                noFileDialog.show();
                                return;
                            }
                            // Non-VIP accounts get a dialog for VIP-only chapters, and playback is
                            // skipped. If opening the VIP page throws because no user is logged
                            // in, the context is cast to BaseActivity to show a login dialog, so
                            // the context must be one on that path.
                            if (!AccountManager.getInstance(context).isVip() && chapter
                                    .isVipOnly()) {
                                new AlertDialog.Builder(context)
                                        .setMessage(R.string.text_watch_video_vip_needed)
                                        .setPositiveButton(R.string.text_course_pay_for_vip, new
                                                DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        try {
                                                            ActivityDispatcher.vipActivity(context);
                                                        } catch (AccountManager.NotLoginException e) {
                                                            e.printStackTrace();
                                                            ((BaseActivity) context)
                                                                    .showQuickLoginDialog();
                                                        }
                                                    }
                                                })
                                        .setNegativeButton(R.string.text_std_cancel, new
                                                DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                return;
                            }
                            // Playback starts only after both the file-existence check and the VIP
                            // check have passed.
                            ActivityDispatcher.playVideo(context, file.getAbsolutePath(), true);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });

        // The listener is set only when the delegate has an item listener. Otherwise it is
        // cleared, so a recycled row never keeps the previous chapter's handler.
        if (dChapterDelegate.getOnItemActionListener() != null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (!dChapterDelegate.isSelectable()) {
                        dChapterDelegate.getOnItemActionListener().onLongClick(v, chapter);
                    }
                    // The long press is consumed even in selection mode, so it never also triggers
                    // the click handler.
                    return true;
                }
            });
        } else {
            itemView.setOnLongClickListener(null);
        }


    }
}
