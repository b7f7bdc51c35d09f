/*
 * Binds a message about a comment on a course album: the commenter's avatar and name, the comment
 * text, the album title and image, and the comment time. Tapping the avatar opens the commenter's
 * page. Tapping the row opens the album by its id and does nothing when the comment has no album.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.MessageComCommentDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.CommonComment;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.TimeUtils;
import com.aldezo.base.widget.ProfileView;
import com.aldezo.base.widget.VipTextView;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class MessageComCommentHolder extends AbsViewHolder<MessageComCommentDelegate> {

    public ProfileView profileView;
    public TextView commentTextTv;
    public TextView textTv;
    public TextView timeTv;
    public VipTextView nickTv;
    public ImageView thumbIv;

    public MessageComCommentHolder(View itemView) {
        super(itemView);
        profileView = (ProfileView) itemView.findViewById(R.id.message_item_profile);
        thumbIv = (ImageView) itemView.findViewById(R.id.message_item_thumb);
        nickTv = (VipTextView) itemView.findViewById(R.id.message_item_name);
        commentTextTv = (TextView) itemView.findViewById(R.id.message_item_content_text);
        textTv = (TextView) itemView.findViewById(R.id.message_item_text);
        timeTv = (TextView) itemView.findViewById(R.id.message_item_create_time);

    }

    @Override
    public void onBindView(final Context context, final MessageComCommentDelegate messageCommentDelegate, int position, final DelegateAdapter adapter) {
        bindData(context, messageCommentDelegate, adapter, position);
    }


    public void bindData(final Context context, final MessageComCommentDelegate messageCommentDelegate, final RecyclerView.Adapter adapter, final int position) {
        final CommonComment comment = messageCommentDelegate.getSource();
        final CourseAlbum album = comment.course_data;

        final User user = comment.user_id;
        // The avatar, the name and the avatar click handler are set only when the comment carries
        // a user.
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

        commentTextTv.setText(comment.content);


        // Without an album, the title is blanked and display is still called for the thumbnail,
        // with an empty URL.
        if (album != null) {
            textTv.setText(album.title);
            GlideManager.getInstance(context).display(album.getImageUrl(context), thumbIv);
        } else {
            textTv.setText("");
            GlideManager.getInstance(context).display("", thumbIv);
        }
        // comment_time is formatted by TimeUtils.formatStdTime with the context.
        timeTv.setText(TimeUtils.formatStdTime(context, comment.comment_time));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album is captured when the row is bound. The null check turns the row tap
                // into a no-op for comments without an album.
                if(album != null) {
                    ActivityDispatcher.courseAlbumActivity(context, album.id);
                }
            }
        });

    }
}
