/*
 * Binds a course album to the large list item. It loads the thumbnail, sets the title and author,
 * and shows total play length in hours or minutes. It also shows a mm:ss duration with the chapter
 * count and a VIP flag, and it opens the video detail screen on tap. Child views are looked up
 * once in the constructor and reused on every bind, because holders are recycled. onBindView only
 * forwards to bindData, which also accepts a plain RecyclerView adapter.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.AlbumBigDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.FileUtils;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

import java.text.DecimalFormat;

public class AlbumItemBigHolder
        extends AbsViewHolder<AlbumBigDelegate> {

    public ImageView thumbIv = null;

    public TextView titleTv = null;

    public TextView authorNameTv = null;

    public TextView totalPlayLengthTv;

    public TextView durationTv;

    public View vipFlagIv;


    public AlbumItemBigHolder(View itemView) {
        super(itemView);

        thumbIv = (ImageView) itemView.findViewById(R.id.item_big_thumb);
        titleTv = (TextView) itemView.findViewById(R.id.item_big_title);
        authorNameTv = (TextView) itemView.findViewById(R.id.item_big_author);
        totalPlayLengthTv = (TextView) itemView.findViewById(R.id.item_play_count);

        durationTv = (TextView) itemView.findViewById(R.id.item_duration);

        vipFlagIv = itemView.findViewById(R.id.item_vip_flag);
    }

    @Override
    public void onBindView(Context context, AlbumBigDelegate albumBigDelegate, int position, DelegateAdapter adapter) {
        bindData(context, albumBigDelegate, adapter, position);
    }

    public void bindData(final Context context, AlbumBigDelegate albumBigDelegate,
                         RecyclerView.Adapter adapter, int position) {

        final CourseAlbum album = albumBigDelegate.getSource();

        GlideManager.getInstance(context).display(
                FileUtils.makeImageThumbUrl(album.preview), thumbIv);

        titleTv.setText(album.title);
        // studio_id is written first as a fallback and stays only when the album has no
        // instructor; otherwise the nickname replaces it.
        authorNameTv.setText(album.studio_id);
        User instructor = album.instructor;
        if (instructor != null) {
            authorNameTv.setText(instructor.nickname);
        }

        // Values above 10000 are shown in whole hours, others in whole minutes. For example, 12600
        // gives 12600/3600 = 3 hours, and 7200 gives 7200/60 = 120 minutes. Negative values skip
        // both branches, so the view keeps whatever text it last held.
        if (album.play_length > 10000) {
            totalPlayLengthTv.setText(context.getString(
                    R.string.text_play_length_hours,
                    album.play_length / 3600));
        } else if (album.play_length >= 0) {
            totalPlayLengthTv.setText(context.getString(
                    R.string.text_play_length_minutes,
                    album.play_length / 60));
        }

        // video_length is split into minutes and seconds, so 754 gives 12 and 34. The "00" pattern
        // pads each part to two digits, giving "12:34"; minutes above 99 print in full.
        int playminute = album.video_length / 60;
        int playsecond = album.video_length % 60;

        DecimalFormat df = new DecimalFormat("00");
        durationTv.setText(df.format(playminute) + ":" + df.format(playsecond) + " " + context.getString(R.string.text_chapter_count,
                album.chapter_num));

        // Visibility is set both ways on each bind, so a recycled row never keeps the previous
        // album's flag.
        vipFlagIv.setVisibility(album.isVipOnly() ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind, and the final album captured here makes a tap
        // open the album currently bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.videoDetailActivity(context, album);
            }
        });
    }
}
