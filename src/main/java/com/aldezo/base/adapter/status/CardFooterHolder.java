/*
 * Binds the footer row of a comment card. The reply button shows only when the signed-in user
 * wrote either the status or the comment, and tapping it sends a local broadcast that carries the
 * comment. onBindView forwards to bindData, which accepts any RecyclerView.Adapter. A receiver
 * must listen for the "teacher_reply_comment" action and read the comment under the
 * AdvancedComment simple-name key.
 */
package com.aldezo.base.adapter.status;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.AdvancedComment;
import com.aldezo.base.module.status.Status;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class CardFooterHolder extends AbsViewHolder<CardFooterDelegate> {

    public TextView replyBtn;
    public ImageView replyVoiceBtn;

    public CardFooterHolder(View itemView) {
        super(itemView);
        replyBtn = (TextView) itemView.findViewById(R.id.footer_reply_btn);
        replyVoiceBtn = (ImageView) itemView.findViewById(R.id.footer_reply_voice_btn);
    }

    @Override
    public void onBindView(final Context context, final CardFooterDelegate cardFooterDelegate, final int position, final DelegateAdapter adapter) {
        bindData(context, cardFooterDelegate, adapter, position);
    }

    public void bindData(final Context context, final CardFooterDelegate cardFooterDelegate, final RecyclerView.Adapter adapter, final int position) {
        User commentUser = cardFooterDelegate.getSource().user_id;
        Status status = cardFooterDelegate.getStatus();
        User statusUser = status.user_id;
        User me = AccountManager.getInstance(context).getMe();
        // equals is called on the status and comment authors, so both must be non-null; me may be
        // null and is only passed as the argument.
        replyBtn.setVisibility(statusUser.equals(me)||commentUser.equals(me) ? View.VISIBLE : View.GONE);
        replyBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(
                                "teacher_reply_comment");
                        // The extra key is the class's simple name, so a receiver has to build the
                        // same key to read the comment back.
                        it.putExtra(AdvancedComment.class.getSimpleName(), cardFooterDelegate.getSource());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                    }
                });
    }
}
