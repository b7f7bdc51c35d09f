/*
 * Renders a teacher card with a title, a "more" link to the full teacher list, and up to three
 * teacher rows built by hand into a LinearLayout. Each row has a profile view, name, counts and a
 * follow button. Tapping the button calls AccountManager to follow or unfollow, flips the
 * teacher's follow_status in place, then asks the adapter to redraw so the next bind shows the new
 * label. Every bind clears and rebuilds the rows.
 */
package com.aldezo.base.adapter.status;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.Teacher;
import com.aldezo.base.widget.ProfileView;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

import java.util.List;

public class TeacherContainerHolder extends AbsViewHolder<TeacherContainerDelegate> {

    private static final String TAG = TeacherContainerHolder.class.getSimpleName();

    private TextView titleTv;
    private TextView subTitleTv;

    private LinearLayout mTeacherContainer = null;

    public TeacherContainerHolder(View itemView) {
        super(itemView);
        titleTv = (TextView) itemView.findViewById(R.id.title_text);
        subTitleTv = (TextView) itemView.findViewById(R.id.title_sub_text);
        mTeacherContainer = (LinearLayout) itemView.findViewById(R.id.teacher_container_in_status_list);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onBindView(final Context context, final TeacherContainerDelegate teacherContainerDelegate, int position, final DelegateAdapter adapter) {
        titleTv.setText(context.getString(R.string.text_status_item_famous_teacher_list));
        subTitleTv.setText(context.getString(R.string.title_more));
        subTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.teacherList(context);
            }
        });
        List<Teacher> teacherList = teacherContainerDelegate.getSource();
        // Cleared before the empty check so a recycled holder never shows the previous item's
        // rows, and a null or empty list leaves the card with only its header.
        mTeacherContainer.removeAllViews();
        if (teacherList == null || teacherList.isEmpty()) {
            return;
        }
        // 只获取前三个
        int length = teacherList.size();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only the first three entries are considered; a null teacher or one without a user is
        // skipped without taking a replacement, so fewer than three rows can appear.
        for (int i = 0, size = Math.min(length, 3); i < size; ++i) {
            final Teacher teacher = teacherList.get(i);
            if (teacher == null) {
                continue;
            }

            final User user = teacher.user_id;
            if (user == null) {
                continue;
            }

            // No parent is passed, so the root's layout attributes from the XML are not applied
            // and the row takes LinearLayout defaults when it is added below.
            View view = inflater.inflate(R.layout.layout_teacher_item_with_btn, null);
            ProfileView profileIv = (ProfileView) view.findViewById(R.id.teacher_profile);
            TextView nameTv = (TextView) view.findViewById(R.id.teacher_name);
            TextView extraInfoTv = (TextView) view.findViewById(R.id.teacher_extra_info);
            TextView actionBtn = (TextView) view.findViewById(R.id.item_btn);
            profileIv.setUser(user);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityDispatcher.userActivity(context, user.id);
                }
            };
            profileIv.setOnClickListener(listener);
            nameTv.setOnClickListener(listener);

            nameTv.setText(user.nickname);
            StringBuilder builder = new StringBuilder();
            // Each part is added only when its count is positive; for example 0 answers and 5
            // likes gives the two-space separator followed by the likes text, and both zero leave
            // the line empty.
            if (teacher.comment_number > 0) {
                builder.append(context.getString(R.string.text_invite_teacher_extra_info_answer, teacher.comment_number));
            }
            if (teacher.like_num > 0) {
                builder.append("  " + context.getString(R.string.text_invite_teacher_extra_info_support, teacher.like_num));
            }
            extraInfoTv.setText(builder.toString());
            // 用户不能关注自己
            User me = AccountManager.getInstance(context).getMe();

            actionBtn.setVisibility(user.equals(me) ? View.GONE : View.VISIBLE);
            // The selected state comes from isFollowed() while the label below comes from
            // follow_status; a status outside 1 to 4 keeps whatever label the layout has.
            actionBtn.setSelected(teacher.isFollowed());

            // 关注状态: 1 已关注, 2 未关注, 3 互相关注, 4 粉丝
            switch (teacher.follow_status) {
                case 1: {
                    actionBtn.setText(R.string.btn_has_focused);
                    break;
                }
                case 2: {
                    actionBtn.setText(R.string.btn_focus);
                    break;
                }
                case 3: {
                    actionBtn.setText(R.string.btn_has_focused);
                    break;
                }
                case 4: {
                    actionBtn.setText(R.string.btn_focus);
                    break;
                }
            }
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Each tap toggles between paired states: 1 and 2 swap, 3 and 4 swap; e.g.
                        // a mutual follow (3) that is cancelled becomes 4, so the next bind shows
                        // the follow label again. Any other value changes nothing.
                        switch (teacher.follow_status) {
                            case 1 : {
                                AccountManager.getInstance(context).cancelFollow(user.id);
                                // 设置状态
                                teacher.follow_status = 2;
                                break;
                            }
                            case 2: {
                                AccountManager.getInstance(context).follow(user.id);
                                // 设置状态
                                teacher.follow_status = 1;
                                break;
                            }
                            case 3 : {
                                AccountManager.getInstance(context).cancelFollow(user.id);
                                // 设置状态
                                teacher.follow_status = 4;
                                break;
                            }
                            case 4 : {
                                AccountManager.getInstance(context).follow(user.id);
                                // 设置状态
                                teacher.follow_status = 3;
                                break;
                            }
                        }
                    } catch (AccountManager.NotLoginException e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.toast_this_operation_need_login, Toast.LENGTH_SHORT).show();
                    }
                    // Runs on success and on failure; the rebind rebuilds every row from the
                    // current follow_status.
                    adapter.notifyDataSetChanged();
                }
            });
            mTeacherContainer.addView(view);
            // A 1-pixel divider follows every index but the last of the first three: with five
            // teachers size is 3 and dividers follow rows 0 and 1.
            if (i < size - 1) {
                View divider = new View(context);
                divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(context.getResources().getColor(R.color.color_divider));
                mTeacherContainer.addView(divider);
            }
        }

    }
}
