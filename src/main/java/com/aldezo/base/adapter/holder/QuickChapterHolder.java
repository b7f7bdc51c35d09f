/*
 * Binds one chapter tile: a preview image loaded only on Wi-Fi and the chapter title. For the
 * selected chapter it also shows an outline background and a play-state label, plus a replay icon
 * once playback completes. Selection and play state are read from the delegate at bind time, so a
 * row shows a change to either only after it is bound again. When the holder is recycled, Glide's
 * request on the thumbnail is cleared.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldezo.base.PlayState;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.QuickChapterDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.utils.Connectivity;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class QuickChapterHolder extends AbsViewHolder<QuickChapterDelegate> {

    private ImageView thumbIv;
    private ImageView replayIv;

    private TextView titleTv;
    private TextView againTv;

    public QuickChapterHolder(View itemView) {
        super(itemView);

        thumbIv = (ImageView) itemView.findViewById(R.id.quick_chapter_iv);
        replayIv = (ImageView) itemView.findViewById(R.id.quick_chapter_replay);

        titleTv = (TextView) itemView.findViewById(R.id.quick_chapter_title);
        againTv = (TextView) itemView.findViewById(R.id.quick_chapter_play_again);
    }

    @Override
    public void onBindView(Context context, QuickChapterDelegate quickChapterDelegate, int position, DelegateAdapter adapter) {
        bindData(context, quickChapterDelegate, adapter, position);
    }

    public void bindData(Context context, QuickChapterDelegate quickChapterDelegate, RecyclerView.Adapter adapter, int position) {
        Chapter chapter = quickChapterDelegate.getSource();

        // The preview_image load is requested only when Connectivity reports Wi-Fi. Every other
        // state takes the else branch.
        if (Connectivity.isConnectedWifi(context)) {
            GlideManager.getInstance(context).display(chapter.preview_image, thumbIv);
        } else {
            GlideManager.getInstance(context).display("", thumbIv);
        }

        // The label is visible only for the selected chapter, yet its text is still set below for
        // every row.
        againTv.setVisibility(quickChapterDelegate.isSelected() ? View.VISIBLE : View.GONE);

        // A play state other than the three handled cases leaves the label with its text from the
        // previous bind.
        switch (quickChapterDelegate.getPlayState()) {
            case PLAYING:
                againTv.setText(R.string.text_play_state_playing);
                break;
            case PAUSED:
                againTv.setText(R.string.text_play_state_playing);
                break;
            case COMPLETION:
                againTv.setText(R.string.text_course_play_again);
                break;
        }

        // Example: a selected chapter in COMPLETION shows the replay icon. A selected chapter that
        // is PLAYING, or any chapter that is not selected, hides it.
        replayIv.setVisibility(quickChapterDelegate.isSelected() && quickChapterDelegate.getPlayState() == PlayState.COMPLETION ? View.VISIBLE : View.GONE);

        titleTv.setText(chapter.title);

        // Rows that are not selected get a transparent background, so a recycled holder drops the
        // outline from an earlier selected row.
        itemView.setBackgroundResource(quickChapterDelegate.isSelected() ? R.drawable.bg_rectangle_outline : android.R.color.transparent);

        itemView.setOnClickListener(quickChapterDelegate.getClickListener());
    }

    @Override
    public void onViewRecycled(Context context) {
        super.onViewRecycled(context);

        // Clearing Glide's request for this ImageView stops an image started for an earlier row
        // from being delivered into the reused view.
        Glide.clear(thumbIv);
    }
}
