/*
 * Extends the teacher row binding with a follow button. After the base binding, the button
 * reflects the follow state and shows only when a user is signed in and the teacher is someone
 * else. Tapping it calls follow or cancelFollow, flips follow_status locally and refreshes the
 * whole adapter. A tap on the row opens the teacher's user screen.
 */
package com.aldezo.base.adapter.status;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.Teacher;
import com.nulldreams.adapter.DelegateAdapter;

public class TeacherBtnHolder extends TeacherHolder<TeacherBtnDelegate> {

    public TextView actionBtn;

    public TeacherBtnHolder(View view) {
        super(view);

        actionBtn = (TextView) itemView.findViewById(R.id.item_btn);

    }

    @Override
    public void onBindView(final Context context, final TeacherBtnDelegate advancedTeacherDelegate, final int position, final DelegateAdapter adapter) {
        super.onBindView(context, advancedTeacherDelegate, position, adapter);

        final Teacher teacher = advancedTeacherDelegate.getSource();
        final User user = teacher.user_id;

        final User me = AccountManager.getInstance(context).getMe();

        // isFollowed() drives both the selected state and the label.
        actionBtn.setSelected(teacher.isFollowed());
        actionBtn.setText(teacher.isFollowed() ? R.string.btn_has_focused : R.string.btn_focus);
        // When user is null, the button's visibility and listener stay as the previous bind left
        // them.
        if(user!=null) {
            // equals gets a possibly null me, which by the Object.equals contract yields false;
            // the me != null check then hides the button for signed-out users.
            actionBtn.setVisibility(!user.equals(me) && me != null ? View.VISIBLE : View.GONE);
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (teacher.isFollowed()) {
                        try {
                            AccountManager.getInstance(context).cancelFollow(user.id);
                        } catch (AccountManager.NotLoginException e) {
                            e.printStackTrace();
                            Toast.makeText(context, R.string.toast_this_operation_need_login, Toast.LENGTH_SHORT).show();
                            // On a login failure the toast shows, and the return skips the state
                            // flip and the refresh.
                            return;
                        }
                    } else {
                        try {
                            AccountManager.getInstance(context).follow(user.id);
                        } catch (AccountManager.NotLoginException e) {
                            e.printStackTrace();
                            Toast.makeText(context, R.string.toast_this_operation_need_login, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // 切换关注状态：0 <-> 1，2 <-> 3
                    switch (teacher.follow_status) {
                        case 0:
                            teacher.follow_status = 1;
                            break;
                        case 1:
                            teacher.follow_status = 0;
                            break;
                        case 2:
                            teacher.follow_status = 3;
                            break;
                        case 3:
                            teacher.follow_status = 2;
                            break;
                    }

                    // notifyDataSetChanged rebinds every row, so the label and selected state are
                    // read again from the flipped follow_status.
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // Each bind sets the left and right padding to padding_middle and keeps the view's current
        // top and bottom padding.
        itemView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.padding_middle), itemView.getPaddingTop(), context.getResources().getDimensionPixelSize(R.dimen.padding_middle), itemView.getPaddingBottom());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The User object is passed here, and it may be null because this listener is set
                // whatever user is.
                ActivityDispatcher.userActivity(context, user);
            }
        });

    }

}
