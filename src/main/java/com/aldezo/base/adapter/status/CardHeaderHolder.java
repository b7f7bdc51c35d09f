/*
 * Binds the header of a comment card from an AdvancedComment: the author's avatar and nickname
 * from user_id, and comment_time formatted through TimeUtils. A tap on the avatar opens that
 * user's page through ActivityDispatcher.
 */
package com.aldezo.base.adapter.status;

import android.content.Context;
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
 * 老师点评卡片的头部：点评的老师与时间
 */
public class CardHeaderHolder extends AbsViewHolder<CardHeaderDelegate> {

    private ProfileView mProfileIv = (ProfileView) findViewById(R.id.card_header_profile);
    private TextView mNameTv = (TextView) findViewById(R.id.card_header_name);
    private TextView mTimeTv = (TextView) findViewById(R.id.card_header_time);

    public CardHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(final Context context, CardHeaderDelegate cardHeaderDelegate, int position, DelegateAdapter adapter) {
        final AdvancedComment comment = cardHeaderDelegate.getSource();
        mProfileIv.setUser(comment.user_id);
        mNameTv.setText(comment.user_id.nickname);
        mTimeTv.setText(TimeUtils.formatStdTime(context, comment.comment_time));
        // Only the avatar receives a click listener; the name and time views get none.
        mProfileIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.userActivity(context, comment.user_id);
            }
        });
    }
}
