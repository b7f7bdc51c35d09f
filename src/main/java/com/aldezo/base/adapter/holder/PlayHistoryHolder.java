/*
 * Binds one play-history row: the course's thumbnail, title and chapter title, the position where
 * playback stopped, and a flag shown only for VIP-only courses. onBindView forwards to bindData,
 * which reads the PlayHistory from the delegate and takes every value from its course. Tapping the
 * row reopens the course album with the chapter and stop position stored in this entry.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.PlayHistoryDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.course.PlayHistory;
import com.aldezo.base.utils.FileUtils;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class PlayHistoryHolder extends AbsViewHolder<PlayHistoryDelegate> {
    public ImageView thumbIv;
    public TextView titleTv;
    public TextView chapterTitleTv;
    public TextView stopAtTv;
    public TextView vipFlagTv;

    public PlayHistoryHolder(View itemView) {
        super(itemView);

        thumbIv = (ImageView) itemView.findViewById(R.id.item_thumb);
        titleTv = (TextView) itemView.findViewById(R.id.item_title);
        chapterTitleTv = (TextView) itemView.findViewById(R.id.item_chapter_title);
        stopAtTv = (TextView) itemView.findViewById(R.id.item_view_stop_at);
        vipFlagTv = (TextView) itemView.findViewById(R.id.item_vip_flag);
    }

    @Override
    public void onBindView(final Context context, PlayHistoryDelegate playHistoryDelegate, int position,
            DelegateAdapter adapter) {
        bindData(context, playHistoryDelegate, adapter, position);
    }

    public void bindData(final Context context, PlayHistoryDelegate playHistoryDelegate, RecyclerView.Adapter adapter,
            int position) {
        PlayHistory playHistory = playHistoryDelegate.getSource();

        // course must be non-null, since every following line dereferences it without a check.
        final CourseAlbum course = playHistory.course;

        // The preview address is passed through makeImageThumbUrl before loading, as in the
        // message rows.
        GlideManager.getInstance(context).display(FileUtils.makeImageThumbUrl(course.preview), thumbIv);

        titleTv.setText(course.title);

        chapterTitleTv.setText(course.chapter_title);

        stopAtTv.setText(course.getStopLength(context));

        // The flag is hidden explicitly for courses that are not VIP-only, because a recycled
        // holder may still show it from an earlier row.
        vipFlagTv.setVisibility(course.isVipOnly() ? View.VISIBLE : View.GONE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course id, chapter_id and stop_length captured from this bind are handed to
                // the album screen.
                ActivityDispatcher.courseAlbumActivity(context, course.id, course.chapter_id, course.stop_length);
            }
        });

    }

}
