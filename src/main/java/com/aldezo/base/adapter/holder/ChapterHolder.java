/*
 * Binds one chapter row: title, duration, studio, preview image, play count, a selection highlight
 * with a wave animation, a playback state label and a downloaded marker. onBindView only forwards
 * to bindData, which holds all the logic and types the adapter parameter as a plain
 * RecyclerView.Adapter. The Glide load into the icon is cleared when the row is recycled.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.ChapterDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.TimeUtils;
import com.aldezo.base.widget.VipTextView;
import com.aldezo.base.widget.WaveView;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

import java.io.File;

public class ChapterHolder extends AbsViewHolder<ChapterDelegate> {

    public ImageView mIconIv = null;

    public TextView mTitleTv = null;

    public TextView mDurationTv = null;

    public WaveView mWaveView;

    public VipTextView mSourceTv;

    public TextView mTotalCountTv;

    public TextView existStateTv;

    public View mWaveLayout;

    public TextView mStatusTv;

    public ChapterHolder(View itemView) {
        super(itemView);
        mIconIv = (ImageView) itemView.findViewById(R.id.item_state_icon);
        mWaveView = (WaveView) itemView.findViewById(R.id.item_wave_view);
        mTitleTv = (TextView) itemView.findViewById(R.id.item_title);
        mDurationTv = (TextView) itemView.findViewById(R.id.item_duration);
        mSourceTv = (VipTextView) itemView.findViewById(R.id.item_source);
        mTotalCountTv = (TextView) itemView.findViewById(R.id.item_total_length);
        existStateTv = (TextView) itemView.findViewById(R.id.item_download_state);
        mWaveLayout = itemView.findViewById(R.id.item_wave_container);
        mStatusTv = (TextView) itemView.findViewById(R.id.item_status);
    }

    @Override
    public void onBindView(Context context, ChapterDelegate chapterDelegate, int position, DelegateAdapter adapter) {
        bindData(context, chapterDelegate, adapter, position);
    }

    public void bindData(Context context, final ChapterDelegate chapterDelegate,
                         final RecyclerView.Adapter adapter, final int position) {
        final Chapter chapter = chapterDelegate.getSource();
        final User studio = chapter.studio_id;
        mTitleTv.setText(chapterDelegate.getTitleSpannable(context));
        mDurationTv.setText(chapter.getDurationText());
        // When studio_id is null, setUser is skipped and mSourceTv keeps whatever it showed
        // before.
        if(studio != null) mSourceTv.setUser(studio);
        GlideManager.getInstance(context).display(chapter.preview_image,
                mIconIv);
        mTotalCountTv.setText(TimeUtils.formatCount(context, chapter.play_count));
        // isSelected drives the icon state and whether the wave animates. isSelectable separately
        // controls whether the wave container is visible and which background the row uses.
        mIconIv.setSelected(chapterDelegate.isSelected());
        mWaveLayout.setVisibility(chapterDelegate.isSelectable() ? View.VISIBLE : View.GONE);
        itemView.setBackgroundResource(chapterDelegate.isSelectable() ? R.color.color_selected : R.drawable
                .std_list_item_bg);
        if (chapterDelegate.isSelected()) {
            mWaveView.startAnim();
        } else {
            mWaveView.stopAnim();
        }
        // Each playback state sets its own string, and NONE clears the label, so a recycled row
        // never keeps an older state's text.
        switch (chapterDelegate.getPlayState()) {
            case NONE:
                mStatusTv.setText(null);
                break;
            case PREPARING:
                mStatusTv.setText(R.string.text_play_state_preparing);
                break;
            case PREPARED:
                mStatusTv.setText(R.string.text_play_state_prepared);
                break;
            case PLAYING:
                mStatusTv.setText(R.string.text_play_state_playing);
                break;
            case PAUSED:
                mStatusTv.setText(R.string.text_play_state_paused);
                break;
            case STOPPED:
                mStatusTv.setText(R.string.text_play_state_stopped);
                break;
            case COMPLETION:
                mStatusTv.setText(R.string.text_play_state_completion);
                break;
            case ERROR:
                mStatusTv.setText(R.string.text_play_state_error);
                break;
            case RELEASED:
                mStatusTv.setText(R.string.text_play_state_released);
                break;
        }
        // The downloaded label appears only when a local file is returned and exists on disk. A
        // null file, a missing file or a NotLoginException all clear the label.
        try{
            File f = chapter.getFileMayNotExist(context);
            if (f != null && f.exists()) {
                existStateTv.setText(R.string.text_download_already);
            } else {
                existStateTv.setText(null);
            }
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
            existStateTv.setText(null);
        }
    }

    @Override
    public void onViewRecycled(Context context) {
        // Clearing the Glide request on mIconIv cancels any pending load, so an image meant for an
        // earlier chapter cannot land in the reused view.
        Glide.clear(mIconIv);
    }
}
