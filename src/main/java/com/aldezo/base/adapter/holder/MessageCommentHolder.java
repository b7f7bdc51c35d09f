/*
 * Binds one comment notification row: the commenter's avatar and name, the thumbnail and text of
 * the status that was commented on, the comment body and its time. onBindView passes everything to
 * bindData, which reads the AdvancedComment from the delegate's getSource and fills the views that
 * the constructor looked up once. Tapping the avatar opens the commenter's user page, and tapping
 * the whole row opens the detail screen of the commented status.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.MessageCommentDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.AdvancedComment;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.utils.TimeUtils;
import com.aldezo.base.widget.ProfileView;
import com.aldezo.base.widget.VipTextView;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class MessageCommentHolder extends AbsViewHolder<MessageCommentDelegate> {

    /**
     * Each view is looked up once in the constructor, so a bind only sets content and never
     * searches the row hierarchy again.
     */
    public ProfileView profileView;
    public ImageView thumbIv;
    public VipTextView nickTv;
    public TextView commentTextTv;
    public TextView textTv;
    public TextView timeTv;

    public MessageCommentHolder(View itemView) {
        super(itemView);
        profileView = (ProfileView) itemView.findViewById(R.id.message_item_profile);
        thumbIv = (ImageView) itemView.findViewById(R.id.message_item_thumb);
        nickTv = (VipTextView) itemView.findViewById(R.id.message_item_name);
        commentTextTv = (TextView) itemView.findViewById(R.id.message_item_content_text);
        textTv = (TextView) itemView.findViewById(R.id.message_item_text);
        timeTv = (TextView) itemView.findViewById(R.id.message_item_create_time);
    }

    @Override
    public void onBindView(final Context context, MessageCommentDelegate messageCommentDelegate, int position, DelegateAdapter adapter) {
        // Forwards to bindData, whose adapter parameter is any RecyclerView.Adapter rather than
        // only a DelegateAdapter.
        bindData(context, messageCommentDelegate, adapter, position);
    }

    public void bindData(final Context context, MessageCommentDelegate messageCommentDelegate, RecyclerView.Adapter adapter, int position) {
        AdvancedComment comment = messageCommentDelegate.getSource();

        final Status status = comment.evaluation_data;

        final User user = comment.user_id;

        // With a null user the avatar, the name and the avatar click listener are left untouched,
        // so they keep whatever an earlier bind of this recycled holder set.
        if (user != null) {
            profileView.setUser(user);
            nickTv.setUser(user);
            profileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityDispatcher.userActivity(context, user);
                }
            });
        }
        if (status != null) {

            User statusUser = status.user_id;
            // A status with no image hides the thumbnail. Otherwise the thumbnail is made visible
            // again, because a recycled holder may have hidden it for an earlier row.
            if (TextUtils.isEmpty(status.image)) {
                thumbIv.setVisibility(View.GONE);
            } else {
                thumbIv.setVisibility(View.VISIBLE);
                GlideManager.getInstance(context).display(FileUtils.makeImageThumbUrl(status.image), thumbIv);
            }
            if (statusUser != null) {
                // Example: a status author nicknamed Ann with the description Hello shows
                // "Ann:Hello". Without an author only the description appears.
                textTv.setText(statusUser.nickname + ":" + status.description);
            } else {
                textTv.setText(status.description);
            }
        } else {
            GlideManager.getInstance(context).display("", thumbIv);
        }

        // content_type 2 is a voice comment, 1 is a text comment
        if (comment.content_type == 2) {
            commentTextTv.setText(R.string.text_voice_tip);
        } else if (comment.content_type == 1) {
            commentTextTv.setText(comment.text_content);
        }

        timeTv.setText(TimeUtils.formatStdTime(context, comment.comment_time));

        // A new listener is set on every bind so that the captured status belongs to the current
        // row. A row without a status ignores taps.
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
