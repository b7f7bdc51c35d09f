/*
 * Binds an invite status message: the sender's avatar and name, an invite tip built from their
 * nickname, the status text, its formatted creation time and a thumbnail of its image. Tapping the
 * avatar opens the sender's user page, and tapping the row opens the status detail. onBindView
 * forwards to bindData, which takes a plain RecyclerView.Adapter.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.InviteDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.utils.TimeUtils;
import com.aldezo.base.widget.ProfileView;
import com.aldezo.base.widget.VipTextView;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class InviteHolder extends AbsViewHolder<InviteDelegate> {

    public ProfileView profileView;
    public VipTextView nickTv;
    public TextView tipTv;
    public TextView textTv;
    public TextView timeTv;
    public ImageView thumbIv;

    public InviteHolder(View itemView) {
        super(itemView);
        profileView = (ProfileView) itemView.findViewById(R.id.message_item_profile);
        thumbIv = (ImageView) itemView.findViewById(R.id.message_item_thumb);
        nickTv = (VipTextView) itemView.findViewById(R.id.message_item_name);
        tipTv = (TextView) itemView.findViewById(R.id.message_item_content_text);
        textTv = (TextView) itemView.findViewById(R.id.message_item_text);
        timeTv = (TextView) itemView.findViewById(R.id.message_item_create_time);
    }

    @Override
    public void onBindView(final Context context, final InviteDelegate inviteDelegate, final int position, final DelegateAdapter adapter) {
        bindData(context, inviteDelegate, adapter, position);
    }


    public void bindData(final Context context, final InviteDelegate delegate, final RecyclerView.Adapter adapter, final int position) {
        final Status status = delegate.getSource();
        final User user = status.user_id;
        // Without a user, the avatar, name, tip and avatar listener are all cleared, so a recycled
        // holder neither shows the previous sender nor opens their page.
        if (user != null) {
            profileView.setUser(user);
            profileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityDispatcher.userActivity(context, user);
                }
            });

            nickTv.setUser(user);

            // text_invite_tip is a format string that takes the sender's nickname as its argument.
            tipTv.setText(context.getString(R.string.text_invite_tip, user.nickname));
        } else {
            profileView.setUser(null);
            profileView.setOnClickListener(null);
            nickTv.setText(null);
            tipTv.setText(null);
        }

        textTv.setText(status.description);

        timeTv.setText(TimeUtils.formatStdTime(context, status.create_time));

        // makeImageThumbUrl turns the status image into a thumbnail URL before it is loaded.
        GlideManager.getInstance(context).display(FileUtils.makeImageThumbUrl(status.image), thumbIv);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.statusDetail(context, status);
            }
        });

    }
}
