/*
 * Holds the icon and label views found once in each inflated share item, so binding can set them
 * without looking them up again.
 */
package com.aldezo.base.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.R;

public class ShareHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;

    public ShareHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.share_icon);
        title = (TextView) itemView.findViewById(R.id.share_title);
    }
}
