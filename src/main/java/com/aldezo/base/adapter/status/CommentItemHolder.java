/*
 * Binds an AdvancedComment from a StudentCommentDelegate: avatar, nickname, text and formatted
 * time. A tap on the avatar opens the author's user page. A tap elsewhere on the row sends a local
 * broadcast with the comment, so a receiver registered for that action can start a reply to it.
 */
package com.aldezo.base.adapter.status;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.module.status.AdvancedComment;
import com.aldezo.base.utils.TimeUtils;
import com.aldezo.base.widget.ProfileView;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 学生评论，点击后回复该评论
 */
public class CommentItemHolder extends AbsViewHolder<StudentCommentDelegate> {

    private ProfileView mProfileIv = (ProfileView) findViewById(R.id.comment_item_profile);
    private TextView mNameTv = (TextView) findViewById(R.id.comment_item_name);
    private TextView mContentTv = (TextView) findViewById(R.id.comment_item_content);
    private TextView mTimeTv = (TextView) findViewById(R.id.comment_item_time);

    public CommentItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(final Context context, StudentCommentDelegate studentCommentDelegate, int position, DelegateAdapter adapter) {
        final AdvancedComment comment = studentCommentDelegate.getSource();
        mProfileIv.setUser(comment.user_id);
        mNameTv.setText(comment.user_id.nickname);
        mContentTv.setText(comment.text_content);
        mTimeTv.setText(TimeUtils.formatStdTime(context, comment.comment_time));
        mProfileIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.userActivity(context, comment.user_id);
            }
        });
        // The avatar has its own click listener, so taps on it open the profile instead of firing
        // this reply broadcast.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A receiver must filter on this exact action string and read the comment from the
                // extra named after AdvancedComment's simple class name.
                Intent it = new Intent("student_reply_comment");
                it.putExtra(AdvancedComment.class.getSimpleName(), comment);
                // LocalBroadcastManager delivers only within this app's process and queues the
                // broadcast rather than calling receivers inline.
                LocalBroadcastManager.getInstance(context).sendBroadcast(it);
            }
        });
    }
}
