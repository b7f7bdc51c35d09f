/*
 * Generic holder for any TeacherDelegate subclass. It binds the teacher's user (avatar, name, and
 * a tap on the avatar that opens the user page), and it builds an extra info line from the answer
 * and like counts. The views are public fields looked up in the constructor.
 */
package com.aldezo.base.adapter.status;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.Teacher;
import com.aldezo.base.widget.ProfileView;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 老师行的公共部分：头像、名字、回答数与点赞数
 */
public class TeacherHolder<T extends TeacherDelegate> extends AbsViewHolder<T> {

    public ProfileView profileIv;
    public TextView nameTv;
    public TextView extraInfoTv;

    public TeacherHolder(View itemView) {
        super(itemView);
        profileIv = (ProfileView) itemView.findViewById(R.id.teacher_profile);
        nameTv = (TextView) itemView.findViewById(R.id.teacher_name);
        extraInfoTv = (TextView) itemView.findViewById(R.id.teacher_extra_info);
    }

    @Override
    public void onBindView(final Context context, T teacherDelegate, int position, DelegateAdapter adapter) {
        Teacher teacher = teacherDelegate.getSource();
        final User user = teacher.user_id;
        // A null user clears the avatar, the name and the click listener, so a recycled view does
        // not keep the previous teacher's data.
        if (user != null) {
            profileIv.setUser(user);
            nameTv.setText(user.nickname);
            profileIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityDispatcher.userActivity(context, user);
                }
            });
        } else {
            profileIv.setUser(null);
            nameTv.setText(null);
            profileIv.setOnClickListener(null);
        }
        // Counts of zero or less are left out. For example, 3 answers and 0 likes give only the
        // answer text; 0 answers and 5 likes give two leading spaces and then the like text.
        StringBuilder builder = new StringBuilder();
        if (teacher.comment_number > 0) {
            builder.append(context.getString(R.string.text_invite_teacher_extra_info_answer, teacher.comment_number));
        }
        if (teacher.like_num > 0) {
            // The two-space separator is added whenever likes are shown, even when no answer text
            // comes before it.
            builder.append("  ").append(context.getString(R.string.text_invite_teacher_extra_info_support, teacher.like_num));
        }
        extraInfoTv.setText(builder.toString());
    }
}
