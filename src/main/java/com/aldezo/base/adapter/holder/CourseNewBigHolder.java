/*
 * Binds a course album into the large-card row: a resized preview image, title, VIP flag,
 * chapter-count line, play count, and optional instructor and studio names. A tap opens the album
 * screen through ActivityDispatcher. A long press shows a one-item menu that opens the hosting
 * BaseActivity's share dialog for the album. The thumbnail size is applied once per holder,
 * guarded by isResized, and onViewRecycled clears any pending Glide load on it.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.SizeInfo;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.adapter.delegate.CourseNewDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.TimeUtils;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class CourseNewBigHolder
        extends AbsViewHolder<CourseNewDelegate> {
    public ImageView thumbIv;
    public TextView vipFlagTv;
    public TextView titleTv;
    public TextView summaryTv;
    public TextView updateTv;
    public TextView viewCountTv;
    public TextView authorTv;
    public TextView organizationTv;

    public CourseNewBigHolder(View itemView) {
        super(itemView);
        thumbIv = (ImageView) itemView.findViewById(R.id.item_big_thumb);
        vipFlagTv = (TextView) itemView.findViewById(R.id.item_vip_flag);
        titleTv = (TextView) itemView.findViewById(R.id.item_big_title);
        summaryTv = (TextView) itemView.findViewById(R.id.item_big_summary);
        updateTv = (TextView) itemView.findViewById(R.id.item_update_to);
        viewCountTv = (TextView) itemView.findViewById(R.id.item_big_view_count);
        authorTv = (TextView) itemView.findViewById(R.id.item_big_author);
        organizationTv = (TextView) itemView.findViewById(R.id.item_big_organization);
    }

    /**
     * Per-holder flag. The thumbnail size comes from SizeInfo and the context, not from the album,
     * so it is set on the first bind and kept for every later album this holder shows.
     */
    private boolean isResized = false;

    @Override
    public void onViewRecycled(Context context) {
        Glide.clear(thumbIv);
    }

    @Override
    public void onBindView(final Context context, final CourseNewDelegate cnd, int i, DelegateAdapter delegateAdapter) {
        final CourseAlbum album =  cnd.getSource();
        final User author = album.instructor;
        final User studio = album.studio;

        // The layout params are changed before the image load is started, so the image view
        // already has its card size when display runs.
        if (!isResized) {
            ViewGroup.LayoutParams params = thumbIv.getLayoutParams();
            params.width = SizeInfo.getBigImageWidth(context);
            params.height = SizeInfo.getBigImageHeight(context);
            thumbIv.setLayoutParams(params);

            isResized = true;
        }

        GlideManager.getInstance(context).display(album.preview, thumbIv);
        titleTv.setText(album.title);

        // Visibility is set in both branches so a recycled card never keeps the VIP flag of a
        // previous album.
        if (album.isVipOnly()) {
            vipFlagTv.setVisibility(View.VISIBLE);
        }
        else {
            vipFlagTv.setVisibility(View.GONE);
        }

        // chapter_num is formatted into the text_update_to string resource.
        updateTv.setText(context.getString(R.string.text_update_to, album.chapter_num));

        viewCountTv.setText(TimeUtils.formatCount(context, album.play_count));

        // A null instructor hides the author view and clears its text. The studio block below does
        // the same for the organization view.
        if (author != null) {
            authorTv.setVisibility(View.VISIBLE);
            authorTv.setText(author.nickname);
        }
        else {
            authorTv.setVisibility(View.GONE);
            authorTv.setText(null);
        }

        if (studio != null) {
            organizationTv.setVisibility(View.VISIBLE);
            organizationTv.setText(studio.nickname);
        }
        else {
            organizationTv.setVisibility(View.GONE);
            organizationTv.setText(null);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityDispatcher.courseAlbumActivity(context, album);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The menu list has one entry, so index 0 is the only case the switch must handle,
                // and it casts the context to BaseActivity to open the share dialog.
                new AlertDialog.Builder(context).setItems(new String[]{ context.getString(R.string.menu_share) }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0: {
                                ((BaseActivity) context).showShareDialog(album);
                            } break;
                        }
                    }
                }).show();

                // Returning true consumes the long press, so the ordinary click handler does not
                // also fire and open the album.
                return true;
            }
        });
    }
}
