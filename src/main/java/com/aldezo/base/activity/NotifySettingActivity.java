/*
 * Shows notification switches whose starting states and visibility come from the signed-in user,
 * and forwards each toggle to AccountManager to update that setting on the server. The activity is
 * the listener for every switch, so the total switch's cascade to the others also runs each of
 * their branches in onCheckedChanged.
 */
package com.aldezo.base.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.aldezo.base.R;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.User;

public class NotifySettingActivity extends ToolbarActivity implements CompoundButton.OnCheckedChangeListener{
    /**
     * 总开关
     */
    private SwitchCompat mTotalSwitch;
    /**
     * 新闻
     */
    private SwitchCompat mNewsSwitch;
    /**
     * 课程视频通知开关
     */
    private SwitchCompat mCourseVideoSwitch;
    /**
     * 被邀请开关
     */
    private SwitchCompat mInvitedSwitch;
    /**
     * 课程评论通知
     */
    private SwitchCompat mCourseCommentSwitch;
    /**
     * 评论通知
     */
    private SwitchCompat mCommentSwitch;

    /**
     * 点赞提醒
     */
    private SwitchCompat mSupportSwitch;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_setting);
        mTotalSwitch = (SwitchCompat) findViewById(R.id.switch_total);
        mNewsSwitch = (SwitchCompat) findViewById(R.id.switch_news);
        mCourseVideoSwitch = (SwitchCompat) findViewById(R.id.switch_course_video);
        mInvitedSwitch = (SwitchCompat) findViewById(R.id.switch_invited);
        mCourseCommentSwitch = (SwitchCompat) findViewById(R.id.switch_course_comment);
        mCommentSwitch = (SwitchCompat) findViewById(R.id.switch_comment);
        mSupportSwitch = (SwitchCompat) findViewById(R.id.switch_support);

        AccountManager accountManager = AccountManager.getInstance(this);
        User user = accountManager.getMe();
        // Without a user, every switch except news and course video is hidden, yet the listeners
        // are still attached below.
        if(user != null){
            //当前设置
            mTotalSwitch.setChecked(user.shouldShowAllNotify());
            mInvitedSwitch.setChecked(user.shouldShowInvitedNotify());
            mCourseCommentSwitch.setChecked(user.shouldShowCourseCommentNotify());
            mCommentSwitch.setChecked(user.shouldShowCommentNotify());
            mSupportSwitch.setChecked(user.shouldShowSupportNotify());

            mTotalSwitch.setVisibility(View.VISIBLE);
            // Invited is shown only to teachers, and comment and support only to the student
            // series; course comment stays visible for any signed-in user.
            mInvitedSwitch.setVisibility(user.isTeacher() ? View.VISIBLE : View.GONE);
            //判断是否是学生
            mCommentSwitch.setVisibility(user.isStudentSeries() ? View.VISIBLE : View.GONE);
            mSupportSwitch.setVisibility(user.isStudentSeries() ? View.VISIBLE : View.GONE);
        }else{
            mTotalSwitch.setVisibility(View.GONE);
            mInvitedSwitch.setVisibility(View.GONE);
            mCourseCommentSwitch.setVisibility(View.GONE);
            mCommentSwitch.setVisibility(View.GONE);
            mSupportSwitch.setVisibility(View.GONE);
        }
        // Listeners are attached after the initial setChecked calls, so loading the current
        // settings sends no updates.
        mTotalSwitch.setOnCheckedChangeListener(this);
        mNewsSwitch.setOnCheckedChangeListener(this);
        mCourseVideoSwitch.setOnCheckedChangeListener(this);
        mInvitedSwitch.setOnCheckedChangeListener(this);
        mCourseCommentSwitch.setOnCheckedChangeListener(this);
        mCommentSwitch.setOnCheckedChangeListener(this);
        mSupportSwitch.setOnCheckedChangeListener(this);
    }

    @Override public boolean showAsUpEnable() {
        return true;
    }

    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int id = compoundButton.getId();
        if(id == mTotalSwitch.getId()){
            //总开关
            mNewsSwitch.setChecked(checked);
            mCourseVideoSwitch.setChecked(checked);
            mInvitedSwitch.setChecked(checked);
            mCourseCommentSwitch.setChecked(checked);
            mCommentSwitch.setChecked(checked);
            mSupportSwitch.setChecked(checked);
            //更新服务器状态
            AccountManager.getInstance(this).updateUserMainNotify(checked,null);
        }else if(id == mNewsSwitch.getId()){
            //新闻

        }else if(id == mCourseVideoSwitch.getId()) {
            //课程通知

        }else if(id == mInvitedSwitch.getId()){
            //被邀请

            AccountManager.getInstance(this).updateUserInvitedNotify(checked,null);
        }else if(id == mCourseCommentSwitch.getId()){
            //课程评论通知
            AccountManager.getInstance(this).updateUserCourseCommentNotify(checked,null);
        }else if(id == mCommentSwitch.getId()){
            //评论通知
            AccountManager.getInstance(this).updateUserCommentNotify(checked,null);
        }else if(id == mSupportSwitch.getId()){
            //点赞通知
            AccountManager.getInstance(this).updateUserSupportNotify(checked,null);
        }
    }
}
