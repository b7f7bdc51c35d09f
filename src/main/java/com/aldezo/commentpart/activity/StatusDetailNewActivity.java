/*
 * Shows one Status from the launching intent: author, region, category, time, text and an optional
 * square image, above a two-tab pager of teacher and student comment fragments. The activity hands
 * the status to both fragments and listens to them for page changes. It also listens for a local
 * broadcast sent when student comments finish loading. In both cases it calls notifyDataSetChanged
 * on the pager adapter so the tab titles, which come from each fragment's getTitle, are read
 * again. It also acts as the chat input controller, sends text comments through StatusManager,
 * uploads recorded voice, and stops voice playback on pause and destroy.
 */
package com.aldezo.commentpart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.Ruler;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.fragment.AbsPagerFragment;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.StatusManager;
import com.aldezo.base.manager.VoiceManager;
import com.aldezo.base.module.Attachment;
import com.aldezo.base.module.ChannelItem;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.task.Uploader;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.base.utils.TimeUtils;
import com.aldezo.base.widget.ProfileView;
import com.aldezo.base.widget.StringImagePreviewable;
import com.aldezo.base.widget.VipTextView;
import com.aldezo.commentpart.R;
import com.aldezo.commentpart.fragment.ChatInputFragment;
import com.aldezo.commentpart.fragment.StudentCommentFragment;
import com.aldezo.commentpart.fragment.TeacherCommentFragment;
import com.aldezo.commentpart.fragment.VoiceFragment;

public class StatusDetailNewActivity extends ToolbarActivity implements ChatInputFragment
        .Controller, VoiceFragment.VoiceDispatcher, AbsPagerFragment.OnPagerChangeListener {

    private static final String TAG = StatusDetailNewActivity.class.getSimpleName();

    private CoordinatorLayout mCoorLayout = null;

    private AppBarLayout mAppBarLayout = null;

    private TabLayout mTabLayout = null;

    private ViewPager mPager = null;

    private ImageView mImageIv = null;

    private ProfileView mProfileIv = null;

    private VipTextView mNameTv = null;

    private TextView mStatusTv = null;

    private TextView mTimeTv = null;

    private TextView mContentTv = null;

    private TextView mRegionTv = null;

    private TextView mCategoryTv = null;

    private ProfileView mPv;

    /**
     * Default instances; onCreate replaces them with the FragmentManager's copies when the
     * activity is rebuilt from saved state.
     */
    private TeacherCommentFragment mTeacherFragment = new TeacherCommentFragment();

    private StudentCommentFragment mStudentFragment = new StudentCommentFragment();

    /**
     * Positions are fixed: index 0 is the teacher tab and index 1 the student tab. getItem,
     * getPageTitle and onSend all rely on this order.
     */
    private AbsPagerFragment[] mFragmentArray = {
            mTeacherFragment,
            mStudentFragment
    };

    private int[] mPagerTitle = {
            R.string.status_detail_tab_teacher,
            R.string.status_detail_tab_student
    };

    private CommentPagerAdapter mAdapter = null;

    private Status mStatus = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_detail_new);
        // mStatus is dereferenced at once with no null check, so the intent must carry a Status
        // under "key_status".
        mStatus = (Status) getIntent().getSerializableExtra("key_status");
        autoGenerateToolbarColors(FileUtils.makeImageThumbUrl(mStatus.image));

        // mPv and mProfileIv are both found from R.id.detail_profile, so they are the same view;
        // showStatus fills it through mProfileIv, and the click listener goes on mPv.
        mPv = (ProfileView) findViewById(R.id.detail_profile);

        mCoorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.status_detail_app_bar_layout);
        mTabLayout = (TabLayout) findViewById(R.id.status_detail_tabs);
        mPager = (ViewPager) findViewById(R.id.status_detail_view_pager);

        mProfileIv = (ProfileView) findViewById(R.id.detail_profile);
        mImageIv = (ImageView) findViewById(R.id.detail_image);
        mNameTv = (VipTextView) findViewById(R.id.detail_name);

        mStatusTv = (TextView) findViewById(R.id.detail_comment_status);
        mTimeTv = (TextView) findViewById(R.id.detail_create_time);
        mContentTv = (TextView) findViewById(R.id.detail_content);
        mRegionTv = (TextView) findViewById(R.id.detail_region);
        mCategoryTv = (TextView) findViewById(R.id.detail_category);

        // Header views are filled before the pager exists, so they do not depend on either comment
        // fragment.
        showStatus(mStatus);
        // 重建时页面由FragmentManager恢复，改用恢复出的页面
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TeacherCommentFragment) {
                    // Each restored fragment is written into both the field and the array, so
                    // getItem and the calls below reach the instance the FragmentManager actually
                    // shows. Otherwise setStatus and the listeners would go to fresh fragments
                    // that are never displayed.
                    mFragmentArray[0] = mTeacherFragment = (TeacherCommentFragment) fragment;
                } else if (fragment instanceof StudentCommentFragment) {
                    mFragmentArray[1] = mStudentFragment = (StudentCommentFragment) fragment;
                }
            }
        }
        // The adapter is built only after the swap above, so it serves the restored instances.
        setupViewPager();

        mTeacherFragment.setOnPagerChangeListener(this);
        mStudentFragment.setOnPagerChangeListener(this);
        // setStatus on the student fragment starts its comment request immediately, even though
        // its view may not exist yet.
        mTeacherFragment.setStatus(mStatus);
        mStudentFragment.setStatus(mStatus);
        mPv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mStatus && null != mStatus.user_id) {
                    // user_id holds the author User object, not a numeric id.
                    ActivityDispatcher.userActivity(v.getContext(), mStatus.user_id);
                }
            }
        });

        IntentFilter filter = new IntentFilter("student_comment_load_completed");
        // The action string matches the broadcast StudentCommentFragment.setStatus sends after
        // every load response. The receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs hides the soft keyboard so input from one tab does not stay open
                // over the other.
                SystemUtils.hideIME(StatusDetailNewActivity.this, mTabLayout);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * mAdapter is created in setupViewPager before this receiver is registered, so it is already
     * set when a broadcast arrives.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "student_comment_load_completed")) {
                // Refreshing the adapter makes the tabs read their titles again, for example the
                // student tab's comment count.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only the teacher fragment gets a chance to consume Back. The activity closes only when
        // that fragment returns false.
        if (!mTeacherFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped here and again in onDestroy so voice does not keep playing once the
        // screen leaves the foreground.
        if (VoiceManager.getInstance(this).isPlaying()) {
            VoiceManager.getInstance(this).stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (VoiceManager.getInstance(this).isPlaying()) {
            VoiceManager.getInstance(this).stopPlay();
        }
    }

    private void setupViewPager() {
        mAdapter = new CommentPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // setupWithViewPager builds one tab per adapter page, using getPageTitle for the labels.
        mTabLayout.setupWithViewPager(mPager);
    }

    private void showStatus(Status status) {
        // A missing user or category leaves those views as the layout set them.
        User user = status.user_id;

        if (null != user) {
            mProfileIv.setUser(user);
            mNameTv.setUser(user);
            mRegionTv.setText(user.province);
        }

        ChannelItem item = status.category;
        if (null != item) {
            mCategoryTv.setText(item.name);
        }

        mStatusTv.setText(status.isEvaluated()
                ? getString(R.string.text_status_item_has_commented)
                : null);

        // The "commented" label is shown only for evaluated statuses; otherwise the view is
        // removed from layout with GONE.
        mStatusTv.setVisibility(status.isEvaluated() ? View.VISIBLE : View.GONE);

        mTimeTv.setText(TimeUtils.formatStdTime(this, status.create_time));

        mContentTv.setText(status.description);

        // The image view is made square at the screen width: on a 1080 px wide screen it becomes
        // 1080 × 1080. Tapping it opens a preview of the same image URL.
        if (!TextUtils.isEmpty(status.image)) {
            // resize
            ViewGroup.LayoutParams params = mImageIv.getLayoutParams();
            params.height = SystemUtils.getScreenWidth(this);
            params.width = params.height;
            mImageIv.setLayoutParams(params);
            GlideManager.getInstance(this).display(status.image, mImageIv);
            mImageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityDispatcher.imagePreviewActivity(StatusDetailNewActivity.this,
                            new StringImagePreviewable(status.image));
                }
            });
        }
    }

    @Override
    public boolean onSend(String content) {
        boolean hasEvaluated = false;
        if (isAlive()) {
            User user = AccountManager.getInstance(this).getMe();
            if (null != user) {
                int pageIndex = mPager.getCurrentItem();
                int rule = Ruler.rule(this, pageIndex, mStatus.user_id, null);
                StatusManager.getInstance(this).pushCommentText(rule, mStatus.id, 0L, user.id,
                        content, null);
                // set status has evaluated
                hasEvaluated = user.isTeacher() && pageIndex == 0;
            }
        }
        return hasEvaluated;
    }

    @Override
    public void onInputMaskClick(View view) {
        // The input mask is tapped when no one can comment yet, so the quick login dialog is
        // offered.
        showQuickLoginDialog();
    }

    @Override
    public void onGiveUp(String voice) {

    }

    @Override
    public void onUse(String voice, int duration) {
        // Uploads the recorded voice file as TYPE_VOICE under the "evaluation-comment/voice/"
        // path. The duration argument is not used.
        Uploader.callbackWith(new RequestCallback<Attachment>() {
            @Override
            public void callback(ReturnInfo<Attachment> returnInfo, String callbackId) {

            }
        }).from(voice).to("evaluation-comment/voice/").type(Uploader.TYPE_VOICE).start();
    }

    @Override
    public void onPagerChange() {
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * State pager adapter that returns the prebuilt fragments from mFragmentArray instead of
     * creating new ones, so the page count is always that array's length.
     */
    private class CommentPagerAdapter extends FragmentStatePagerAdapter {

        public CommentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentArray[position];
        }

        @Override
        public int getCount() {
            return mFragmentArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            AbsPagerFragment fragment = mFragmentArray[position];
            // Titles come from the fragment, so the student tab label can include its live comment
            // count.
            return fragment.getTitle(StatusDetailNewActivity.this);
        }
    }
}
