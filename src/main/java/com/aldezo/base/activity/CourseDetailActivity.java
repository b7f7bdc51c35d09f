/*
 * Shows one course album: a video player fragment sized to 16:9 on top, a three-tab pager (detail,
 * chapter list, discussion) below, and a bar with a comment box, download and share buttons. The
 * album comes from the intent extra, from saved state, or is fetched by id in onPostCreate. The
 * chapter fragment reports chapter clicks and the default chapter, and the activity then drives
 * the wrapper fragment to play or pause. The player's callbacks feed back into isStarted, isPaused
 * and mStopAt, the chapter list's playing marker and the play-statistics manager. Reply targets
 * for comments arrive by local broadcast, which is received only while the activity is resumed.
 */
package com.aldezo.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.course.CourseAdapter;
import com.aldezo.base.adapter.delegate.ChapterDelegate;
import com.aldezo.base.fragment.AbsPagerFragment;
import com.aldezo.base.fragment.CcPlayFragment;
import com.aldezo.base.fragment.CcWrapperFragment;
import com.aldezo.base.fragment.CourseVideoChapterFragment;
import com.aldezo.base.fragment.CourseVideoDetailFragment;
import com.aldezo.base.fragment.CourseVideoDiscussFragment;
import com.aldezo.base.fragment.DownloadChooseFragment;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.LocationManager;
import com.aldezo.base.manager.PlaySthManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.CommonComment;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.share.ShareBody;
import com.aldezo.base.utils.Connectivity;
import com.aldezo.base.utils.FragmentUtils;
import com.aldezo.base.utils.Log;
import com.aldezo.base.utils.SystemUtils;

import java.util.List;
import java.util.Map;

/**
 * Acts as the single listener for chapter clicks, player events, full-screen changes, view clicks,
 * account changes and chapter-list loading, so all of these update the same fields below.
 */
public class CourseDetailActivity extends BaseActivity implements
        CourseAdapter.OnCourseClickListener,
        CcPlayFragment.PlayerCallback,
        CcPlayFragment.OnFullScreenCallback,
        View.OnClickListener,
        AccountManager.OnUserChangeListener,
        CourseVideoChapterFragment.OnCourseListListener {

    private static final String TAG = CourseDetailActivity.class.getSimpleName();

    private ViewGroup mControlPanel = null;
    private FrameLayout mVideoLayout = null;
    /**
     * Found in the layout in onCreate, not created here; every play, pause, resume and full-screen
     * change goes through this fragment.
     */
    private CcWrapperFragment mWrapperFragment = null;
    private ImageView mDownBtn;
    private ImageView mShareBtn;
    private EditText mCommentEt = null;
    private ViewGroup mReplyContainer;
    private TextView mReplyTv;
    private ImageView mReplyCloseIv;

    private ViewGroup mVipMask = null;
    private TextView mVipPayBtn = null;

    /**
     * These instances are built once with the activity and handed to the pager by
     * TabAdapter.getItem, so the activity can call them directly at any time.
     */
    private CourseVideoDetailFragment mDetailFragment = new CourseVideoDetailFragment();
    private CourseVideoChapterFragment mChapterFragment = new CourseVideoChapterFragment();
    private CourseVideoDiscussFragment mDiscussFragment = new CourseVideoDiscussFragment();
    private DownloadChooseFragment mChooseFragment = new DownloadChooseFragment();

    private TabLayout mTabGroup = null;
    private ViewPager mVp = null;

    /**
     * Chapter currently loaded in the player, set by firstPlay or onDefaultCourseSure; while it is
     * null the player callbacks skip the chapter marker and the statistics reporting.
     */
    private Chapter mCurrentCourse = null;
    /**
     * Array order is the tab order: 0 detail, 1 chapter list, 2 discussion.
     */
    private AbsPagerFragment[] mFragmentArray = {mDetailFragment, mChapterFragment, mDiscussFragment};
    private CourseAlbum mAlbum = null;

    /**
     * isPaused and isStarted follow the player's callbacks, not the calls made to it: started is
     * set in onPlayerStarted and cleared on stop or completion; paused is set on pause and cleared
     * on start or resume.
     */
    private boolean isPaused = false;
    private boolean isStarted = false;
    /**
     * Comment being replied to; null means the next post is a top-level comment. It is passed as
     * is to postComment.
     */
    private CommonComment mReplyComment = null;
    /**
     * Handles the "common_comment_clicked" broadcast: it stores the tapped comment, focuses the
     * input and opens the keyboard. Gaining focus also pauses playback through the focus listener
     * below.
     */
    private BroadcastReceiver mCommentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mReplyComment = (CommonComment) intent.getSerializableExtra("common_comment");
            mCommentEt.requestFocus();
            SystemUtils.showIME(context, mCommentEt);
            showReplyUser(mReplyComment);
        }
    };
    /**
     * Elapsed-realtime at creation; flushStatus gets now minus this, so an activity created at
     * 10,000 ms and stopped at 70,000 ms reports 60,000 ms.
     */
    private long mCreateTime = 0l;
    /**
     * Start position in milliseconds for the next playback. The intent's "stop_at" is in seconds,
     * so 90 becomes 90,000. Each pause overwrites it with the player position, and firstPlay or
     * the Wi-Fi autoplay resets it to 0 after using it.
     */
    private int mStopAt = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        mCreateTime = SystemClock.elapsedRealtime();

        mChapterFragment.setOnCourseListListener(this);
        // The intent extra takes priority; the saved bundle is only consulted when the intent did
        // not carry an album.
        if (getIntent() != null) {
            mAlbum = (CourseAlbum) getIntent().getSerializableExtra("course_album");
        }

        if (mAlbum == null && savedInstanceState != null) {
            mAlbum = (CourseAlbum) savedInstanceState.getSerializable("course_album");
        }

        mControlPanel = (ViewGroup) findViewById(R.id.course_detail_control_container);
        mVideoLayout = (FrameLayout) findViewById(R.id.course_detail_video_container);
        mWrapperFragment = (CcWrapperFragment) getSupportFragmentManager().findFragmentById(R.id.course_detail_video_fragment);

        mVipMask = (ViewGroup) findViewById(R.id.course_vip_only_mask);
        mVipPayBtn = (TextView) findViewById(R.id.course_pay_for_vip);
        mVipPayBtn.setOnClickListener(this);

        mReplyContainer = (ViewGroup) findViewById(R.id.course_detail_reply_container);
        mReplyTv = (TextView) findViewById(R.id.course_detail_reply_user);
        mReplyCloseIv = (ImageView) findViewById(R.id.course_detail_reply_close);

        mCommentEt = (EditText) findViewById(R.id.course_detail_control_input);
        // Only the keyboard's Send action is handled. Empty text shows a toast and returns false,
        // leaving the event unconsumed. Otherwise the text is posted and the field cleared.
        mCommentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = v.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(CourseDetailActivity.this, R.string.toast_content_should_not_be_empty, Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        sendMessage(content);
                        v.setText("");
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });

        mCommentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus pauses only a video that is playing. Losing focus resumes only
                // when the player reports paused, even if the user paused it before typing.
                if (hasFocus) {
                    if (isStarted && !isPaused) {
                        mWrapperFragment.pausePlay();
                    }
                } else {
                    if (isPaused) {
                        mWrapperFragment.resumePlay();
                    }
                }
            }
        });

        // While logged out the field is not focusable, so a tap arrives in onClick, which opens
        // the login dialog; onUserChanged removes this listener after login.
        mCommentEt.setOnClickListener(this);
        mReplyCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReplyComment = null;
                hideReplyUser();
            }
        });

        mTabGroup = (TabLayout) findViewById(R.id.course_detail_view_pager_tabs);
        mVp = (ViewPager) findViewById(R.id.course_detail_view_pager);
        // With three pages and a limit of 3, no tab page falls outside the retained range, so the
        // pager keeps every page alive.
        mVp.setOffscreenPageLimit(3);
        mVp.setAdapter(new TabAdapter(getSupportFragmentManager()));
        // The chapter-list tab is the page shown first.
        mVp.setCurrentItem(1);
        mTabGroup.setupWithViewPager(mVp);

        mDownBtn = (ImageView) findViewById(R.id.course_detail_control_download);
        mShareBtn = (ImageView) findViewById(R.id.course_detail_control_share);
        mDownBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);

        // If the album is not known yet, the discussion tab gets it from the fetch callback in
        // onPostCreate instead.
        if (mAlbum != null) {
            mDiscussFragment.setCourseAlbum(mAlbum);
        }
        LocationManager.getInstance(this).requireLocation();
        AccountManager.getInstance(this).registerOnUserChangeListener(this);
        manageVideoLayout();
    }

    /**
     * Sets the video container to the full screen width and a 16:9 height. Multiplying before
     * dividing keeps integer precision: width 1080 gives 9720 / 16 = 607 px.
     */
    private void manageVideoLayout() {
        ViewGroup.LayoutParams params = mVideoLayout.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int height = (9 * screenWidth) / 16;
        params.width = screenWidth;
        params.height = height;
        mVideoLayout.setLayoutParams(params);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAlbum != null) {
            outState.putSerializable("course_album", mAlbum);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mAlbum = (CourseAlbum) savedInstanceState.getSerializable("course_album");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so comment taps are ignored while
        // the activity is not in the foreground.
        IntentFilter filter = new IntentFilter("common_comment_clicked");
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommentReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommentReceiver);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after any state restore, so mAlbum here is final for the choice between using it
        // and fetching it.
        mChapterFragment.setOnCourseClickListener(this);
        mWrapperFragment.setOnFullScreenCallback(this);
        mWrapperFragment.registerPlayerCallback(this);
        // Logged-out users cannot type; the hint tells them to log in and taps go to onClick.
        if (!AccountManager.getInstance(this).hasUser()) {
            mCommentEt.setFocusable(false);
            mCommentEt.setHint(R.string.hint_comment_need_login);
        }

        // chapter_id defaults to 0 when absent and is handed with the album to the chapter list,
        // which picks the chapter to show.
        final long chapterId = getIntent().getLongExtra("chapter_id", 0);
        mStopAt = getIntent().getIntExtra("stop_at", 0) * 1000;

        if (mAlbum == null) {
            // The id defaults to -1 when missing. The fetch is asynchronous and a failed result
            // leaves mAlbum null, so the chapter and discussion tabs stay without an album.
            long id = getIntent().getLongExtra("course_album_id", -1);
            CourseManager.getInstance(this).getCourseAlbumById(id, new RequestCallback<CourseAlbum>() {
                @Override
                public void callback(ReturnInfo<CourseAlbum> retInfo, String key) {
                    if (retInfo.isSuccess()) {
                        mAlbum = retInfo.getData();
                        mChapterFragment.setCourseAlbum(mAlbum, chapterId);
                        mDiscussFragment.setCourseAlbum(mAlbum);
                    }
                }
            });
        } else {
            // The discussion tab already received this album in onCreate, so only the chapter list
            // is set here.
            mChapterFragment.setCourseAlbum(mAlbum, chapterId);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWrapperFragment.isFullScreen()) {
            mWrapperFragment.setFullScreen(false);
        } else if (mChooseFragment.isAdded() && mChooseFragment.isVisible()) {
            FragmentUtils.hideFragment(getSupportFragmentManager(), mChooseFragment);
        } else if (mCommentEt.isFocused()) {
            mReplyComment = null;
            hideReplyUser();
            // Moving focus to the decor view takes it off the comment box, which fires the focus
            // listener and resumes a paused video.
            getWindow().getDecorView().requestFocus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onPostCreate and onCreate so the singletons and
        // fragment stop calling back into this activity.
        mWrapperFragment.unregisterPlayerCallback(this);
        AccountManager.getInstance(this).unregisterOnUserChangeListener(this);
        SystemUtils.hideIME(this, mCommentEt);
    }

    @Override
    public void onCourseClick(ChapterDelegate courseDelegate) {
        Chapter course = courseDelegate.getSource();
        mDetailFragment.setCurrentCourse(mCurrentCourse);
        if(mCurrentCourse != null && mCurrentCourse.equals(course)) {
            if(isPaused) {
                mWrapperFragment.resumePlay();
            } else if(isStarted) {
                mWrapperFragment.pausePlay();
                mChapterFragment.setPlayingCourse(course.id, false);
            } else {
                firstPlay(course);
            }
        } else {
            if(isStarted) {
                mWrapperFragment.pausePlay();
            }
            firstPlay(course);
        }
    }

    /**
     * Posts the text with the reply target, album and current chapter, and ignores the server
     * result. Without a login the manager throws and a toast is shown. Either way focus leaves the
     * input and the keyboard closes, so the focus listener may resume playback.
     */
    public void sendMessage(String content) {
        try {
            CourseManager.getInstance(this).postComment(mReplyComment, mAlbum, mCurrentCourse, content,
                    new RequestCallback<CommonComment>() {
                @Override
                public void callback(ReturnInfo<CommonComment> returnInfo, String callbackId) {
                }
            });
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.toast_user_need_login, Toast.LENGTH_SHORT).show();
        }

        getWindow().getDecorView().requestFocus();
        SystemUtils.hideIME(this, mCommentEt);
    }

    /**
     * Requires a comment whose user_id is set, since its nickname is read without a null check.
     */
    public void showReplyUser(CommonComment comment) {
        mReplyContainer.setVisibility(View.VISIBLE);
        mReplyTv.setText(getString(R.string.text_reply_to, comment.user_id.nickname));
    }

    public void hideReplyUser() {
        mReplyContainer.setVisibility(View.GONE);
        mReplyTv.setText(null);
    }

    /**
     * Starts the chapter at mStopAt and then clears it, so only the first play uses the intent
     * position: stop_at 30 starts at 30,000 ms, later chapters at 0.
     */
    private void firstPlay(Chapter course) {
        mWrapperFragment.playCourse(course, mStopAt);
        mCurrentCourse = course;
        mDetailFragment.setCurrentCourse(mCurrentCourse);
        mStopAt = 0;
    }

    @Override
    public void onPlayerStarted() {
        isStarted = true;
        isPaused = false;
    }

    @Override
    public void onPlayerPrepared(String src, int width, int height, Map<String, Integer> definitionStateMap, int defaultDefinition) {
        if(!mWrapperFragment.isFullScreen()) {
        }
        if(mCurrentCourse != null) {
            mChapterFragment.setPlayingCourse(mCurrentCourse.id, true);
            PlaySthManager.getInstance(this).onPlayStart(mCurrentCourse.id + "", 0);
        }
        mVipMask.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerPaused(String mediaId, long position, long duration) {
        isPaused = true;
        mStopAt = ((int) position);
        if(mCurrentCourse != null) {
            mChapterFragment.setPlayingCourse(mCurrentCourse.id, false);
            PlaySthManager.getInstance(this).onPlayStop(mCurrentCourse.id + "", (int) position);
        }
    }

    @Override
    public void onPlayerResumed(String mediaId, long position, long duration) {
        isPaused = false;
        if(mCurrentCourse != null) {
            mChapterFragment.setPlayingCourse(mCurrentCourse.id, true);
            PlaySthManager.getInstance(this).onPlayStart(mCurrentCourse.id + "", (int) position);
        }
    }

    @Override
    public void onPlayerStopped(String mediaId, long position, long duration) {
        isStarted = false;
        Log.v(TAG, "onPlayerStopped=" + mCurrentCourse);
        if(mCurrentCourse != null) {
            mChapterFragment.setPlayingCourse(mCurrentCourse.id, false);
            PlaySthManager.getInstance(this).onPlayStop(mCurrentCourse.id + "", (int) position);
            long now = SystemClock.elapsedRealtime();
            PlaySthManager.getInstance(this).flushStatus(now - mCreateTime, position);
        }
    }

    @Override
    public void onPlayerCompleted(String mediaId, long position, long duration) {
        isStarted = false;
        if(mWrapperFragment.isFullScreen()) {
            mWrapperFragment.setFullScreen(false);
        }
        if(mCurrentCourse != null) {
            mChapterFragment.setPlayingCourse(mCurrentCourse.id, false);
            PlaySthManager.getInstance(this).onPlayStop(mCurrentCourse.id + "", (int) duration);
            long now = SystemClock.elapsedRealtime();
            PlaySthManager.getInstance(this).flushStatus(now - mCreateTime, position);
        }
    }

    @Override
    public void onPlayerError(MediaPlayer mp, int what, int extra) {
        // The two error codes from the media player are appended raw to the toast text.
        Toast.makeText(this, getString(R.string.toast_player_error) + " " + what + " " + extra, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdateProgress(String mediaId, int position, int duration, int percent) {
        float ratio = (float) position / ((float)duration * 1f);
        // non-vip users may only watch the first part of a vip-only course
        if(ratio > 0.2) {
            User me = AccountManager.getInstance(this).getMe();
            if ((me == null || !me.isVip()) && (mCurrentCourse != null && mCurrentCourse.isVipOnly())) {
                mWrapperFragment.pausePlay();
                mVipMask.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBuffering(String mediaId, int percent) {

    }

    @Override
    public void onFullScreen(boolean fullScreen) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        if (fullScreen) {
            // Exiting restores these values, so an exit without an earlier enter would set width
            // and height to 0.
            orgWid = mVideoLayout.getWidth();
            orgHei = mVideoLayout.getHeight();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mControlPanel.setVisibility(View.GONE);
            mVideoLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            params.width = orgWid;
            params.height = orgHei;
            mControlPanel.setVisibility(View.VISIBLE);
            mVideoLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
        }
        mVideoLayout.setLayoutParams(params);
        mVideoLayout.requestLayout();
        mVideoLayout.invalidate();
    }

    /**
     * Pixel size before full screen; 0 until the first full-screen entry.
     */
    private int orgWid, orgHei;

    @Override
    public void onClick(View v) {
        if(v.getId() == mDownBtn.getId()) {
            User me = AccountManager.getInstance(this).getMe();
            if(me == null) {
                Toast.makeText(this, R.string.toast_download_need_login, Toast.LENGTH_SHORT).show();
                showQuickLoginDialog();
            } else if(mAlbum != null && !mAlbum.isVipOnly()) {
                Toast.makeText(this, R.string.toast_free_video_not_download, Toast.LENGTH_SHORT).show();
            } else if(!me.isVip()) {
                Toast.makeText(this, R.string.toast_download_need_vip, Toast.LENGTH_SHORT).show();
            } else if (mChooseFragment.isAdded() && mChooseFragment.isVisible()) {
                FragmentUtils.hideFragment(getSupportFragmentManager(), mChooseFragment);
            } else {
                FragmentUtils.showFragment(getSupportFragmentManager(), mChooseFragment,
                        R.id.course_detail_video_download_container);
            }
        } else if(v.getId() == mVipPayBtn.getId()) {
            try {
                // Opening the VIP page throws when no one is logged in, which is answered with the
                // login dialog.
                ActivityDispatcher.vipActivity(this);
            } catch (AccountManager.NotLoginException e) {
                e.printStackTrace();
                showQuickLoginDialog();
            }
        } else if(v.getId() == mShareBtn.getId()) {
            if(mAlbum != null) {
                // The user id is added with "&", so it joins the query string already in
                // share_link.
                String url = mAlbum.share_link;
                if (AccountManager.getInstance(this).hasUser()) {
                    url = url + "&user_id=" + AccountManager.getInstance(this).getMe().id;
                }
                showShareDialog(new ShareBody(mAlbum.title, mAlbum.preview, url, mAlbum.title));
            }
        } else if(v.getId() == mCommentEt.getId()) {
            if (!AccountManager.getInstance(this).hasUser()) {
                showQuickLoginDialog();
            }
        }
    }

    @Override
    public void onUserChanged(User user, boolean onLine) {
        if (AccountManager.getInstance(this).hasUser()) {
            mCommentEt.setFocusable(true);
            mCommentEt.setFocusableInTouchMode(true);
            mCommentEt.requestFocus();
            mCommentEt.setClickable(false);
            mCommentEt.setOnClickListener(null);
            mCommentEt.setHint(R.string.text_say_something);
        } else {
            mCommentEt.setHint(R.string.hint_comment_need_login);
            mCommentEt.setFocusable(false);
            mCommentEt.setClickable(true);
            mCommentEt.setOnClickListener(this);
        }
    }

    @Override
    public void onUserInfoChanged(User user) {
        if (user.isVip() && mVipMask.getVisibility() == View.VISIBLE) {
            mVipMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserLogout() {

    }

    @Override
    public void onCourseListPrepared(ReturnInfo<List<Chapter>> retInfo, String key) {
        if(mAlbum != null) {
            mChooseFragment.setCourseAlbum(mAlbum);
        }
        if(retInfo != null && retInfo.isSuccess()) {
            mChooseFragment.setCourseList(retInfo.getData());
        }
    }

    @Override
    public void onDefaultCourseSure(Chapter course) {
        mCurrentCourse = course;
        mDetailFragment.setCurrentCourse(mCurrentCourse);
        if(mCurrentCourse != null) {
            mWrapperFragment.setCourse(mCurrentCourse);
            if(Connectivity.isConnectedWifi(this)) {
                mWrapperFragment.play(mStopAt);
                mStopAt = 0;
            }
        }
    }

    /**
     * Returns the prebuilt fragments from mFragmentArray, so the pager and the activity share the
     * same objects; each tab title comes from its fragment.
     */
    private class TabAdapter extends FragmentStatePagerAdapter {

        public TabAdapter(FragmentManager fm) {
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
            return mFragmentArray[position].getTitle(CourseDetailActivity.this);
        }
    }
}
