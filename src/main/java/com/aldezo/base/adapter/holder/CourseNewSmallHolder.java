/*
 * Binds a course album into the compact row: a thumbnail, title, VIP flag, chapter-count line,
 * play count, and optional instructor and studio names. Unlike the large card, it loads a
 * thumbnail URL derived from the preview and does not resize the image view. A tap opens the album
 * screen through ActivityDispatcher. A long press offers a single share entry that casts the
 * context to BaseActivity to show the share dialog. onViewRecycled clears the Glide load so a
 * recycled row does not get its previous item's image.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.adapter.delegate.CourseNewDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.utils.TimeUtils;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class CourseNewSmallHolder
        extends AbsViewHolder<CourseNewDelegate> {
    public ImageView thumbIv;
    public TextView titleTv;
    public TextView viewCountTv;
    public TextView organizationTv;
    public TextView authorTv;
    public TextView vipFlagTv;
    public TextView mUpdateTv;

    public CourseNewSmallHolder(View itemView) {
        super(itemView);
        thumbIv = (ImageView) itemView.findViewById(R.id.item_thumb);
        titleTv = (TextView) itemView.findViewById(R.id.item_title);
        viewCountTv = (TextView) itemView.findViewById(R.id.item_view_count);
        organizationTv = (TextView) itemView.findViewById(R.id.item_organization);
        authorTv = (TextView) itemView.findViewById(R.id.item_author);
        vipFlagTv = (TextView) itemView.findViewById(R.id.item_vip_flag);
        mUpdateTv = (TextView) itemView.findViewById(R.id.item_update_to);
    }

    @Override
    public void onViewRecycled(Context context) {
        Glide.clear(thumbIv);
    }

    @Override
    public void onBindView(final Context context, CourseNewDelegate cnd, int i, DelegateAdapter delegateAdapter) {
        final CourseAlbum album =  cnd.getSource();
        final User author = album.instructor;
        final User studio = album.studio;

        titleTv.setText(album.title);

        // FileUtils.makeImageThumbUrl turns the preview address into the thumbnail variant for
        // this small image, where the large card loads album.preview directly.
        GlideManager.getInstance(context).display(FileUtils.makeImageThumbUrl(album.preview), thumbIv);

        // A null instructor hides and clears the author view, and a null studio does the same for
        // the organization view. Both branches write on every bind, so recycled rows carry no
        // stale names.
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

        // Set on every bind in either direction, so a recycled row drops a VIP flag left from a
        // previous album.
        vipFlagTv.setVisibility(album.isVipOnly() ? View.VISIBLE : View.GONE);

        // chapter_num fills the text_update_to string resource.
        mUpdateTv.setText(context.getString(R.string.text_update_to, album.chapter_num));

        viewCountTv.setText(TimeUtils.formatCount(context, album.play_count));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityDispatcher.courseAlbumActivity(context, album);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With a single menu entry, index 0 is the only case the switch has to handle.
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

                // Returning true consumes the long press, so the ordinary click does not also open
                // the album.
                return true;
            }
        });
    }
}
