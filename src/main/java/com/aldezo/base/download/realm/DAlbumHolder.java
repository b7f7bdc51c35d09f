/*
 * Holds the views for one album row in the finished-downloads list. onBindView passes to bindData,
 * which shows the album thumbnail, title and chapter count. Tapping the row opens the album
 * screen, and a long press asks for confirmation before DManager removes the whole album.
 */
package com.aldezo.base.download.realm;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.utils.FileUtils;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class DAlbumHolder extends AbsViewHolder<DAlbumDelegate> {
    public ImageView coverIv;
    public TextView titleTv;
    public CheckBox flagCb;
    public TextView sizeTv;


    /**
     * Looks up the cover, title and size views once for each inflated row.
     */
    public DAlbumHolder(View itemView) {
        super(itemView);
        coverIv = ((ImageView) itemView.findViewById(R.id.cache_group_cover));
        titleTv = ((TextView) itemView.findViewById(R.id.cache_group_title));
        sizeTv = ((TextView) itemView.findViewById(R.id.cache_group_size));
    }

    @Override
    public void onBindView(Context context, DAlbumDelegate delegate, int position, DelegateAdapter adapter) {
        bindData(context, delegate, adapter, position);
    }

    public void bindData(final Context context, DAlbumDelegate group, RecyclerView.Adapter adapter, int position) {
        final DAlbum album = group.getSource();


        // Turns the preview path into a thumbnail URL before loading it into the cover.
        GlideManager.getInstance(context).display(
                FileUtils.makeImageThumbUrl(album.realmGet$preview()), coverIv);
        titleTv.setText(album.realmGet$title());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.dAlbumActivity(context, album);
            }
        });

        // Clears the text when chapters is null, so a recycled row does not keep another album's
        // count. An album read back from a Parcel has no chapters.
        if (album.realmGet$chapters() != null) {
            sizeTv.setText(context.getString(R.string.text_task_count, album.realmGet$chapters().size()));
        } else {
            sizeTv.setText(null);
        }

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The album is removed only on OK; cancel just closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setMessage(R.string.text_download_album_sure_delete)
                        .setPositiveButton(R.string.text_std_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DManager.getInstance(context).removeAlbum(album);
                            }
                        })
                        .setNegativeButton(R.string.text_std_cancel, null).
                                create();
                dialog.show();
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }
}
