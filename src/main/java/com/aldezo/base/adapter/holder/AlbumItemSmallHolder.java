/*
 * Binds a course album to the small list item. It shows the title, a thumbnail, the instructor
 * name, total play length, a mm:ss duration with the chapter count, and a VIP flag. A tap opens
 * the video detail screen. Views are found once in the constructor and reused as the holder is
 * recycled. onBindView simply forwards to bindData, which can also be called with any RecyclerView
 * adapter. It differs from the large holder in having no studio fallback for the author.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.AlbumSmallDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.FileUtils;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

import java.text.DecimalFormat;

public class AlbumItemSmallHolder
        extends AbsViewHolder<AlbumSmallDelegate> {

    public ImageView itemThumbIv;

    public ImageView itemMoreBtn;

    public TextView itemTitleTv;

    public TextView itemAuthorNameTv;

    public ImageView itemAuthorProfileIv;

    public TextView itemPlayCountTv;

    public TextView durationTv;

    public ImageView vipFlagIv;


    public AlbumItemSmallHolder(View itemView) {
        super(itemView);

        itemThumbIv = (ImageView) itemView.findViewById(R.id.item_thumb);
        itemMoreBtn = (ImageView) itemView.findViewById(R.id.item_btn_more);
        itemTitleTv = (TextView) itemView.findViewById(R.id.item_title);
        itemAuthorNameTv = (TextView) itemView.findViewById(R.id.item_author_name);
        itemAuthorProfileIv = (ImageView) itemView.findViewById(R.id.item_author_profile);
        itemPlayCountTv = (TextView) itemView.findViewById(R.id.item_play_count);

        durationTv = (TextView) itemView.findViewById(R.id.item_duration);

        vipFlagIv = (ImageView) itemView.findViewById(R.id.item_vip_flag);
    }

    @Override
    public void onBindView(Context context, AlbumSmallDelegate albumSmallDelegate, int position, DelegateAdapter adapter) {
        bindData(context, albumSmallDelegate, adapter, position);
    }

    public void bindData(final Context context, AlbumSmallDelegate videoAlbumDelegate,
                         RecyclerView.Adapter adapter, int position) {

        final CourseAlbum album = videoAlbumDelegate.getSource();
        // instructor may be null; it is only read inside the null check below.
        User instructor = album.instructor;

        itemTitleTv.setText(album.title);

        GlideManager.getInstance(context).display(
                FileUtils.makeImageThumbUrl(album.preview), itemThumbIv);

        // Without an instructor the name view is not written, so it keeps any text from the layout
        // or from an earlier bind.
        if (instructor != null) {
            itemAuthorNameTv.setText(instructor.nickname);
        }

        // More than 10000 is shown in hours, anything from 0 up to 10000 in minutes. For example,
        // 36000 gives 10 hours, while exactly 10000 gives 10000/60 = 166 minutes. Negative values
        // leave the text unchanged.
        if (album.play_length > 10000) {
            itemPlayCountTv.setText(context.getString(
                    R.string.text_play_length_hours,
                    album.play_length / 3600));
        } else if (album.play_length >= 0) {
            itemPlayCountTv.setText(context.getString(
                    R.string.text_play_length_minutes,
                    album.play_length / 60));
        }

        // With video_length 65, minutes are 1 and seconds 5, which the "00" pattern formats as
        // "01:05".
        int playminute = album.video_length / 60;
        int playsecond = album.video_length % 60;

        DecimalFormat df = new DecimalFormat("00");
        durationTv.setText(df.format(playminute) + ":" + df.format(playsecond) + " " + context.getString(R.string.text_chapter_count,
                album.chapter_num));

        // The flag is set in both directions each bind so that recycled rows reflect only the
        // current album.
        vipFlagIv.setVisibility(album.isVipOnly() ? View.VISIBLE : View.GONE);

        // Rebinding replaces the listener, so the tap always targets the album captured in this
        // bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.videoDetailActivity(context, album);
            }
        });
    }
}
