/*
 * Binds one support notification row: the supporter's avatar and name, a tip line built from the
 * supporter's nickname, and the supported status's thumbnail and description, plus the time of the
 * support. It follows the same path as the comment row: onBindView forwards to bindData, which
 * reads a SupportItem from the delegate and fills the views found once in the constructor. Tapping
 * the avatar opens the supporter's user page, and tapping the row opens the status detail.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.MessageSupportDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.SupportItem;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.utils.TimeUtils;
import com.aldezo.base.widget.ProfileView;
import com.aldezo.base.widget.VipTextView;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class MessageSupportHolder extends AbsViewHolder<MessageSupportDelegate> {

    public ProfileView profileView;
    public ImageView thumbIv;
    public VipTextView nickTv;
    public TextView contentTv;
    public TextView textTv;
    public TextView timeTv;

    public MessageSupportHolder(View itemView) {
        super(itemView);
        profileView = (ProfileView) itemView.findViewById(R.id.message_item_profile);
        thumbIv = (ImageView) itemView.findViewById(R.id.message_item_thumb);
        nickTv = (VipTextView) itemView.findViewById(R.id.message_item_name);
        contentTv = (TextView) itemView.findViewById(R.id.message_item_content_text);
        textTv = (TextView) itemView.findViewById(R.id.message_item_text);
        timeTv = (TextView) itemView.findViewById(R.id.message_item_create_time);
    }

    @Override
    public void onBindView(final Context context, MessageSupportDelegate messageSupportDelegate, int position, DelegateAdapter adapter) {
        bindData(context, messageSupportDelegate, adapter, position);
    }

    public void bindData(final Context context, MessageSupportDelegate messageSupportDelegate, RecyclerView.Adapter adapter, int position) {
        SupportItem item = messageSupportDelegate.getSource();

        final Status status = item.evaluation_data;

        final User user = item.user_id;
        // contentTv is set only inside this branch, so for a null user it keeps the text from an
        // earlier bind of the recycled holder.
        if (user != null) {
            profileView.setUser(user);
            nickTv.setUser(user);
            profileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityDispatcher.userActivity(context, user);
                }
            });
            // The supporter's nickname is put into the text_support_tip format string as its
            // argument.
            contentTv.setText(context.getString(R.string.text_support_tip, user.nickname));
        }

        if (status != null) {
            // Unlike the comment row, the thumbnail's visibility is never changed here.
            // status.image goes through makeImageThumbUrl whatever its value.
            GlideManager.getInstance(context).display(FileUtils.makeImageThumbUrl(status.image), thumbIv);

            textTv.setText(status.description);
        } else {
            GlideManager.getInstance(context).display("", thumbIv);

            // Clears the description so a recycled row does not show the previous status's text.
            textTv.setText("");
        }

        timeTv.setText(TimeUtils.formatStdTime(context, item.create_time));

        // The captured status is the one from this bind. Taps on a row without a status do
        // nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status != null) {
                    ActivityDispatcher.statusDetail(context, status);
                }
            }
        });
    }

}
