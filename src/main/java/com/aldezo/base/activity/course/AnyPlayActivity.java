/*
 * Plays the chapters of a course album in a 16:9 video area that can switch to landscape full
 * screen, with detail, chapter-list and discussion tabs below it. Data comes from the intent or a
 * saved bundle through initData, which loads the album by id if needed and then calls fillCourse;
 * the chapter fragment reports the chapter list and a default chapter back through this activity's
 * listener methods. Every play request passes through dispatchChapter, which may first ask about
 * mobile data, and then through preparePlay, ensurePlayer and the player's listener callbacks, all
 * of which change state only through setPlayerState. mPlayerState and mCurrentPosition are shared
 * by every play method, and onPlayerStateChanged applies each state's side effects on the UI
 * thread. A player is stopped and released before another chapter is prepared, and a once-a-second
 * tick pauses VIP-only chapters for non-VIP users after 20% of their length.
 */
package com.aldezo.base.activity.course;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.bokecc.sdk.mobile.util.HttpUtil;
import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.DeviceInfo;
import com.aldezo.base.PlayState;
import com.aldezo.base.R;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.adapter.course.CourseAdapter;
import com.aldezo.base.adapter.course.CourseNewAdapter;
import com.aldezo.base.adapter.delegate.ChapterDelegate;
import com.aldezo.base.adapter.delegate.QuickChapterDelegate;
import com.aldezo.base.download.realm.DManager;
import com.aldezo.base.fragment.AbsPagerFragment;
import com.aldezo.base.fragment.CourseVideoChapterFragment;
import com.aldezo.base.fragment.CourseVideoDetailFragment;
import com.aldezo.base.fragment.CourseVideoDiscussFragment;
import com.aldezo.base.fragment.course.VideoChooseFragment;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.manager.LocationManager;
import com.aldezo.base.manager.PlaySthManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.CommonComment;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.Connectivity;
import com.aldezo.base.utils.SpannableUtils;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.base.widget.MaskView;
import com.aldezo.key.Key;
import com.nulldreams.adapter.DelegateAction;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.impl.DelegateImpl;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * desc: 播放器界面, 播放内容来源于
 *       {@link com.aldezo.base.module.CourseAlbum}
 *       (一个播放列表) 和 {@link com.aldezo.base.module.Chapter}
 *       (一个播放列表中的单个条目)
 */
public class AnyPlayActivity extends BaseActivity implements CourseVideoChapterFragment.OnCourseListListener,
        CourseAdapter.OnCourseClickListener, TextureView.SurfaceTextureListener,
        AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {
    private static final String TAG = AnyPlayActivity.class.getSimpleName();

    /**
     * The album shown on screen; it is either read from the bundle or fetched by mAlbumId in
     * initData, and fillCourse, sendMessage and the download and share buttons all read it.
     */
    private CourseAlbum mAlbum;
    private long mAlbumId;// 记录显示在上层的播放列表id
    /**
     * Filled by onCourseListPrepared and null until the chapter fragment reports a list, so
     * findNextChapter returns null and the download button does nothing before that.
     */
    private List<Chapter> mChapterList;
    private Chapter mCurrentChapter;
    /**
     * Can be set before anything plays (onDefaultCourseSure off Wi-Fi); doDispatchChapter compares
     * a requested chapter against it to choose between toggling pause and starting a new chapter.
     */
    private long mCurrentChapterId;

    /**
     * Texture behind the video view, stored by onSurfaceTextureAvailable or, if that has not fired
     * yet, read straight from the TextureView in ensurePlayer.
     */
    private SurfaceTexture mSurface = null;
    /**
     * Created lazily in ensurePlayer and set back to null by releasePlay; the is* helpers treat
     * null as not playing, and isReleased treats it as released.
     */
    private DWMediaPlayer mPlayer = null;
    /**
     * Local DRM proxy started at most once by startServerIfNeed; its port goes to the player in
     * ensurePlayer, and stopServerIfNeed stops it and clears the field.
     */
    private DRMServer mDrmServer = null;
    private AudioManager mAudioManager = null;
    private boolean isDrmServerStarted = false;
    /**
     * Playback position in milliseconds that startPlay and resumePlay seek to; pausePlay and
     * onSeekEnd write it, and the STOPPED, COMPLETION, ERROR and RELEASED states reset it to 0.
     */
    private int mCurrentPosition;
    /**
     * Changed only through setPlayerState, so that onPlayerStateChanged runs for every transition;
     * all play methods gate on it.
     */
    private PlayState mPlayerState = PlayState.NONE;

    private FrameLayout mVideoLayout;
    /**
     * Portrait height of the video area, 9/16 of the screen width from initVideoLayout, reused by
     * fitVideoLayout when leaving full screen and saved across recreation.
     */
    private int mVideoLayoutHeight = 0;
    private AppBarLayout mAppBarLayout;
    private TextureView mVideoView;
    private MaskView mMaskView;
    private View mVipMastView;

    private TabLayout mTb;
    private ViewPager mVp;

    private RelativeLayout mControllerLayout;

    private ImageView mDownloadIv;
    private ImageView mShareIv;
    private EditText mCommentEt;// 评论输入框

    private RecyclerView mQuickListRv;

    private View mNextView;
    private ImageView mNextThumbIv;
    private TextView mNextTitleTv;

    /**
     * Pages in tab order (detail, chapter list, discussion); TabAdapter reads this array, so
     * fillCourse fills it before attaching the adapter.
     */
    private AbsPagerFragment[] mFragmentArray;
    private CourseVideoDetailFragment mDetailFragment;
    private CourseVideoChapterFragment mChapterFragment;
    private CourseVideoDiscussFragment mDiscussFragment;

    private CourseNewAdapter mQuickAdapter;
    private DelegateAdapter mSlideAdapter;

    /**
     * Callbacks from the controls drawn over the video; the play button goes through
     * dispatchChapter so the mobile-data prompt and the VIP block apply to it as well.
     */
    private MaskView.OnControlListener mControlListener = new MaskView.OnControlListener() {
        @Override
        public void onPlayClicked(View view) {
            dispatchChapter(mCurrentChapter);
        }

        @Override
        public void onPrevious(View view) {
        }

        @Override
        public void onNext(View view) {
        }

        @Override
        public void onFullScreenClicked(View view) {
            toggleFullScreen();
        }

        // Pausing at drag start puts the state into PAUSED, which is what lets onSeekEnd resume
        // from the new position.
        @Override
        public void onSeekStart() {
            pausePlay();
        }

        // Converts the bar's percent into milliseconds, e.g. a 200000 ms chapter with curPercent
        // 25 and maxPercent 100 gives 200000 * 0.25 = 50000. resumePlay seeks there only if the
        // state is PAUSED; otherwise the value waits for the next startPlay.
        @Override
        public void onSeekEnd(int curPercent, int maxPercent) {
            if (mPlayer != null) {
                mCurrentPosition = (int) (mPlayer.getDuration() * (1f * curPercent / maxPercent));
                resumePlay();
            }
        }

        // The slide list shows only while the mask is visible, so its visibility is recomputed on
        // each mask toggle.
        @Override
        public void onMaskVisibleChanged(boolean isVisible) {
            toggleSlideRvVisible();
        }
    };

    /**
     * Set by startUpdateProgress and cleared by stopUpdateProgress; it keeps a second post from
     * starting a parallel tick loop and lets a pending tick end itself.
     */
    private boolean isUpdateRunning = false;
    /**
     * Reposts itself every 1000 ms on the mask view's queue while playing, pushing position and
     * duration to the progress bar and enforcing the preview limit on VIP-only chapters.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Any failed condition ends the loop, so a tick left over from before a pause or
            // release does nothing.
            if (!isUpdateRunning || mPlayer == null || mPlayerState != PlayState.PLAYING) {
                mMaskView.removeCallbacks(this);
                return;
            }
            int curPos = mPlayer.getCurrentPosition();
            int duration = mPlayer.getDuration();
            mMaskView.setProgress(curPos, duration);
            // Example: 130000 ms into a 600000 ms chapter gives about 0.217, past the limit. The
            // division is in float, so a duration of 0 gives Infinity for a positive position and
            // NaN, which is never greater, at position 0.
            if ((curPos / (duration * 1.0f)) > 0.2) {// 超过20%无法继续播放
                User user = AccountManager.getInstance(AnyPlayActivity.this).getMe();
                // && binds tighter than ||, so ticking continues for a VIP user, when there is no
                // current chapter, or when the chapter is not VIP-only; only a non-VIP user on a
                // VIP-only chapter reaches the else branch.
                if (user != null && user.isVip() || mCurrentChapter == null || !mCurrentChapter.isVipOnly()) {
                    mMaskView.postDelayed(this, 1000);
                } else {
                    // 本集时间超过了百分之二十，暂停并切换到Mask
                    if (isPlaying()) {
                        pausePlay();
                        if (isFullScreen()) {
                            toggleFullScreen();
                        }
                        // Storing the id makes doDispatchChapter refuse this chapter until the
                        // account becomes VIP.
                        mNotVipStoppedId = mCurrentChapter.id;
                    }
                    // The VIP mask appears and the loop stops even if playback was already paused;
                    // tapping the mask opens the VIP screen through onClick.
                    mVipMastView.setVisibility(View.VISIBLE);
                    mMaskView.removeCallbacks(this);
                }
            } else {
                mMaskView.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Posted 5 seconds after the system bars reappear in full screen (see toggleFullScreen); it
     * hides them again, or detaches the listener and itself once full screen has ended.
     */
    private Runnable mUiVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
            View decorView = getWindow().getDecorView();
            if (!isImmersiveUiVisibility() && isFullScreen()) {
                immersiveUiVisibility();
            } else if (!isFullScreen()) {
                decorView.setOnSystemUiVisibilityChangeListener(null);
                decorView.removeCallbacks(this);
            }
        }
    };

    private long mActivityTime = 0L;

    /**
     * Receives AudioManager.ACTION_AUDIO_BECOMING_NOISY, sent for example when headphones are
     * unplugged, and pauses playback; it is registered only between onResume and onPause.
     */
    private BroadcastReceiver mNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isPlaying()) {
                pausePlay();
            }
        }
    };
    /**
     * Local broadcast from dialogs on this screen: an extra "show" of true pauses a playing
     * chapter, false resumes a paused one and hides the keyboard. A missing extra counts as false.
     */
    private BroadcastReceiver mDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.aldezo.base.course.dialog".equals(intent.getAction())) {
                boolean isShowing = intent.getBooleanExtra("show", false);
                if (isShowing) {
                    if (isPlaying()) {
                        pausePlay();
                    }
                } else {
                    if (isPaused()) {
                        resumePlay();
                    }
                    SystemUtils.hideIME(AnyPlayActivity.this, getWindow().getDecorView());
                }
            }
        }
    };

    /**
     * Position captured by stopPlay and handed to PlaySthManager.flushStatus in the STOPPED state;
     * the PREPARED state sets it back to 0.
     */
    private int mStopAt = 0;
    /**
     * isQuickNextShow and isQuickListShow flip only when their show or hide animation ends, so the
     * show/hide guards and toggleSlideRvVisible see the finished state, not the animating one.
     */
    private boolean isQuickNextShow = false;
    private boolean isQuickListShow = false;
    /**
     * Set when the user accepts playing over mobile data in dispatchChapter; it is not written to
     * the saved state, so a recreated activity asks again.
     */
    private boolean isAllowPlayInMobileNetWork = false;
    /**
     * 0 means no chapter is blocked; doDispatchChapter clears it on every dispatch that passes its
     * first check.
     */
    private long mNotVipStoppedId = 0L;// 非Vip停止的id

    /**
     * Only looks up views and wires listeners; loading data waits for onPostCreate, where a saved
     * bundle can replace the intent extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_any_play);
        LocationManager.getInstance(this).requireLocation();
        // Start time for the watch duration that the STOPPED state passes to flushStatus.
        mActivityTime = SystemClock.elapsedRealtime();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 控件初始化工作
        mVideoLayout = (FrameLayout) findViewById(R.id.any_play_video_layout);
        mMaskView = (MaskView) findViewById(R.id.any_play_mask);
        mVipMastView = findViewById(R.id.any_play_vip_mask);
        mVideoView = (TextureView) findViewById(R.id.any_play_texture_view);
        
        mNextView = findViewById(R.id.any_play_next);
        mNextThumbIv = (ImageView) findViewById(R.id.any_play_next_thumb);
        mNextTitleTv = (TextView) findViewById(R.id.any_play_next_title);
        
        mAppBarLayout = (AppBarLayout) findViewById(R.id.any_play_app_bar_layout);
        mTb = (TabLayout) findViewById(R.id.any_play_tb);
        mVp = (ViewPager) findViewById(R.id.any_play_vp);
        
        mControllerLayout = (RelativeLayout) findViewById(R.id.any_play_controller_layout);
        mCommentEt = (EditText) findViewById(R.id.any_play_input);
        mDownloadIv = (ImageView) findViewById(R.id.any_play_download);
        mShareIv = (ImageView) findViewById(R.id.any_play_share);
        mQuickListRv = (RecyclerView) findViewById(R.id.any_play_quick_list);
        // Three-column chapter grid shown over the video after a chapter completes in full screen.
        mQuickListRv.setLayoutManager(new GridLayoutManager(this, 3));
        mQuickAdapter = new CourseNewAdapter(this);
        mQuickListRv.setAdapter(mQuickAdapter);
        // The mask's slide list receives its items in onCourseListPrepared and its selection and
        // play state in onPlayerStateChanged.
        mSlideAdapter = new DelegateAdapter(this);
        mMaskView.getSlideRecyclerView().setAdapter(mSlideAdapter);
        // 控件事件监听
        mMaskView.setOnControlListener(mControlListener);
        mVipMastView.setOnClickListener(this);
        mNextView.setOnClickListener(this);
        mVideoView.setSurfaceTextureListener(this);
        mDownloadIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);

        // The keyboard's send action posts a comment; empty text shows a toast and returns false
        // so the action is not consumed, while sent text is cleared and the action is consumed.
        mCommentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {// 按下键盘发送键事件
                    String content = v.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(AnyPlayActivity.this, R.string.toast_content_should_not_be_empty,
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    sendMessage(content);
                    v.setText("");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * On first launch the intent extras are used; after recreation the saved bundle is used, and
     * the framework has already called onRestoreInstanceState with that same bundle, so initData
     * runs twice in that case.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Bundle data = savedInstanceState;
        if (savedInstanceState == null) {
            Log.v(TAG, "savedInstanceState is null so getData from getIntent");
            data = getIntent().getExtras();
        }
        initData(data);
        initVideoLayout();
        // Any restored state other than NONE is overwritten here, firing onPlayerStateChanged
        // once; if the state was already NONE, setPlayerState ignores the call.
        setPlayerState(PlayState.NONE);
    }

    /**
     * Regaining focus, for example after a dialog closes, can leave the system bars visible; in
     * full screen the immersive flags are applied again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFullScreen() && !isImmersiveUiVisibility()) {
            immersiveUiVisibility();
        }
    }

    /**
     * 初始化参数
     * @param bundle
     */
    private void initData(Bundle bundle) {
        // Keys match those written by onSaveInstanceState, and the intent extras use the same
        // names. Missing numbers read as 0 and a missing state as null, which is then replaced by
        // NONE.
        mAlbum = (CourseAlbum) bundle.getSerializable("course_album");
        mCurrentChapter = (Chapter) bundle.getSerializable("chapter");
        mCurrentChapterId = bundle.getLong("chapter_id");
        mCurrentPosition = bundle.getInt("stop_at");
        mPlayerState = (PlayState) bundle.getSerializable("mPlayerState");
        mNotVipStoppedId = bundle.getLong("mNotVipStoppedId");
        isUpdateRunning = bundle.getBoolean("isUpdateRunning", false);
        mVideoLayoutHeight = bundle.getInt("mVideoLayoutHeight");

        Log.v(TAG, "initData mCurrentChapterId=" + mCurrentChapterId);
        if (mPlayerState == null) {
            Log.v(TAG, "initData mPlayerState is null and value it NONE");
            mPlayerState = PlayState.NONE;
        }

        // Applies the same visibility rules as toggleVisibility plus the system UI flags, so a
        // restored screen matches the mode that was saved.
        boolean isFullScreen = bundle.getBoolean("isFullScreen");
        if (isFullScreen) {
            mVp.setVisibility(View.GONE);
            mControllerLayout.setVisibility(View.GONE);
            mAppBarLayout.setVisibility(View.GONE);
            immersiveUiVisibility();
        } else {
            mVp.setVisibility(View.VISIBLE);
            mControllerLayout.setVisibility(View.VISIBLE);
            mAppBarLayout.setVisibility(View.VISIBLE);
            clearUiVisibility();
        }

        // Without a serialized album, a missing id (0) shows the not-found dialog, which finishes
        // the activity on dismiss; any other id is fetched asynchronously, and fillCourse runs
        // only when the fetch succeeds.
        if (mAlbum == null) {
            mAlbumId = bundle.getLong("course_album_id", 0L);
            if (mAlbumId == 0L) {
                showErrorCourseTip(true);
            } else {
                // 需要主动去拿数据
                final CourseManager manager = CourseManager.getInstance(AnyPlayActivity.this);
                manager.getCourseAlbumById(mAlbumId, new RequestCallback<CourseAlbum>() {
                    @Override
                    public void callback(ReturnInfo<CourseAlbum> returnInfo, String callbackId) {
                        if (!returnInfo.isSuccess()) {
                            showErrorCourseTip(true);
                        } else {
                            mAlbum = returnInfo.getData();
                            mAlbumId = mAlbum.id;
                            fillCourse();
                        }
                    }
                });
            }
        } else {
            fillCourse();
        }
    }

    /**
     * Back leaves full screen first, so leaving from landscape takes two presses.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen()) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both receivers are registered here and unregistered in onPause, so the registrations always
     * come in pairs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        LocalBroadcastManager.getInstance(this).registerReceiver(mDialogReceiver,
                new IntentFilter("com.aldezo.base.course.dialog"));
        if (DeviceInfo.isVirtualDevice()) {
            finish();
        }
    }

    /**
     * Leaving the screen pauses a playing chapter; onResume does not restart it, so playback waits
     * for a play tap.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNoisyReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDialogReceiver);
        if (isPlaying()) {
            pausePlay();
        }
    }

    /**
     * 初始化视频播放区域的布局
     */
    private void initVideoLayout() {
        // Height is 9/16 of the screen width, e.g. 1080 px wide gives 9720 / 16 = 607.5, truncated
        // to 607. Existing params keep their type and get MATCH_PARENT width; new ones use the
        // pixel width.
        int width = getResources().getDisplayMetrics().widthPixels;
        mVideoLayoutHeight = (int) ((width * 9) * 1f / 16);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(width, mVideoLayoutHeight);
        } else {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = mVideoLayoutHeight;
        }
        mVideoLayout.setLayoutParams(params);
    }

    /**
     * 调整视频播放区域的布局以适应全屏和非全屏两者模式
     */
    private void fitVideoLayout() {
        // Sizes the container first (whole screen in full screen, the stored 16:9 height
        // otherwise), then scales the TextureView so the whole video fits inside without changing
        // its aspect ratio.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                           ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (isFullScreen()) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = mVideoLayoutHeight;
        }
        mVideoLayout.setLayoutParams(layoutParams);

        // 正确适配视频大小
        if (mPlayer != null) {
            int videoWidth = mPlayer.getVideoWidth();
            int videoHeight = mPlayer.getVideoHeight();
            // Until the video size is known the player reports 0 and the TextureView keeps its
            // previous size; a later call from the PREPARED state sizes it.
            if (videoWidth == 0 || videoHeight == 0) {
                return;
            }

            int layoutWidth;
            int layoutHeight;
            if (isFullScreen()) {
                // From API 17 the real display size includes the area of the hidden navigation bar
                // that immersive mode frees; older versions fall back to display metrics.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Display display = getWindowManager().getDefaultDisplay();
                    Point realSize = new Point();
                    display.getRealSize(realSize);
                    layoutWidth = realSize.x;
                    layoutHeight = realSize.y;
                } else {
                    layoutWidth = getResources().getDisplayMetrics().widthPixels;
                    layoutHeight = getResources().getDisplayMetrics().heightPixels;
                }
            } else {
                layoutWidth = getResources().getDisplayMetrics().widthPixels;
                layoutHeight = mVideoLayoutHeight;
            }

            FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            if (videoLayoutParams == null) {
                videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                 ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // 计算实际上可以放下的视频宽度和高度
            float wid = layoutWidth * 1f / videoWidth;
            float hei = layoutHeight * 1f / videoHeight;
            float scale = Math.min(wid, hei);
            int targetWidth = (int) (videoWidth * scale);
            int targetHeight = (int) (videoHeight * scale);

            videoLayoutParams.width = targetWidth;
            videoLayoutParams.height = targetHeight;

            Log.v(TAG, "videoWidth=" + videoWidth + ",videoHeight=" + videoHeight + "; layoutWidth=" +
                    layoutWidth + ",layoutHeight=" + layoutHeight + "; targetWidth=" + targetWidth +
                    ",targetHeight=" + targetHeight);
            mVideoView.setLayoutParams(videoLayoutParams);
        }
    }

    /**
     * Nothing is saved before an album is loaded; a bundle without these keys reads an album id of
     * 0 in initData. isFullScreen is saved so initData can rebuild the full-screen layout.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, "onSaveInstanceState called");
        if (mAlbum != null) {
            Log.v(TAG, "onSaveInstanceState called and save mAlbumInfos");
            outState.putSerializable("course_album", mAlbum);
            outState.putSerializable("chapter", mCurrentChapter);
            outState.putLong("chapter_id", mCurrentChapterId);
            outState.putLong("course_album_id", mAlbumId);
            outState.putInt("stop_at", mCurrentPosition);
            outState.putSerializable("mPlayerState", mPlayerState);
            outState.putLong("mNotVipStoppedId", mNotVipStoppedId);
            outState.putBoolean("isUpdateRunning", isUpdateRunning);
            outState.putInt("mVideoLayoutHeight", mVideoLayoutHeight);
            outState.putBoolean("isFullScreen", isFullScreen());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs before onPostCreate; when the bundle holds an album, initData rebuilds the fragments
     * through fillCourse here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.v(TAG, "onRestoreInstanceState called savedInstanceState=" + savedInstanceState);
        if (savedInstanceState != null) {
            Log.v(TAG, "onRestoreInstanceState called recoveryData");
            initData(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The DRM proxy is stopped, then the player is stopped if active and released if it still
     * exists; both checks read mPlayerState before releasePlay nulls mPlayer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopServerIfNeed();
        if (isPlaying() || isPaused()) {
            stopPlay();
        }
        if (!isReleased()) {
            releasePlay();
        }
    }

    /**
     * 请求正式获得音频焦点
     */
    private void requestAudioFocus() {
        // Requested on entering PLAYING and abandoned in PAUSED, STOPPED, COMPLETION, ERROR and
        // RELEASED, so focus is held only while a chapter plays.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 释放音频焦点
     */
    private void releaseAudioFocus() {
        mAudioManager.abandonAudioFocus(this);
    }

    /**
     * transaction keep screen on while playing
     * 是否保持屏幕常亮
     */
    private void keepScreenOn(boolean keepScreenOn) {
        // Turned on in PLAYING and off in every other state handled by onPlayerStateChanged.
        getWindow().getDecorView().setKeepScreenOn(keepScreenOn);
    }

    /**
     * 获得当前全屏和非全屏的状态
     */
    private boolean isFullScreen() {
        // Full screen is defined only by the requested orientation, so it follows toggleFullScreen
        // and initData's restore, not the device's physical rotation.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * 全屏和非全屏状态切换动作
     */
    private boolean toggleFullScreen() {
        // Switches only orientation, window flags and system UI; the views are hidden and the
        // video resized in onConfigurationChanged. Returns the new mode read back from the
        // requested orientation.
        final View decorView = getWindow().getDecorView();
        if (isFullScreen()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            clearUiVisibility();
            decorView.setOnSystemUiVisibilityChangeListener(null);
        } else {
            // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays
            // while in full screen; leaving full screen clears it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            immersiveUiVisibility();
            // If the user brings the bars back in full screen, the listener schedules
            // mUiVisibilityRunnable to hide them after 5 seconds; outside full screen it removes
            // itself and any pending run.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (!isImmersiveUiVisibility() && isFullScreen()) {
                        decorView.postDelayed(mUiVisibilityRunnable, 5000);
                    } else if (!isFullScreen()) {
                        decorView.setOnSystemUiVisibilityChangeListener(null);
                        decorView.removeCallbacks(mUiVisibilityRunnable);
                    }
                }
            });
        }

        // The mask learns the new mode, and the slide list is recomputed because it shows only in
        // full screen.
        mMaskView.setFullScreenState(isFullScreen());
        toggleSlideRvVisible();
        return isFullScreen();
    }

    /**
     * 选择界面上内容的可见性
     */
    private void toggleVisibility() {
        // Called from onConfigurationChanged; initData repeats the same rules when restoring a
        // saved mode.
        if (isFullScreen()) {
            mVp.setVisibility(View.GONE);
            mControllerLayout.setVisibility(View.GONE);
            mAppBarLayout.setVisibility(View.GONE);
        } else {
            mControllerLayout.setVisibility(View.VISIBLE);
            mVp.setVisibility(View.VISIBLE);
            mAppBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获得沉浸式模式下需要用到的system ui visibility
     */
    private int getImmersiveUiVisibility() {
        // The flag set grows with API level: navigation hiding always, FULLSCREEN above API 16,
        // IMMERSIVE_STICKY above API 19. isImmersiveUiVisibility compares against exactly this
        // value.
        int systemUiFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            systemUiFlag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            systemUiFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        return systemUiFlag;
    }

    /**
     * 沉浸式状态栏和导航按钮
     */
    private void immersiveUiVisibility() {
        getWindow().getDecorView().setSystemUiVisibility(getImmersiveUiVisibility());
    }

    /**
     * 从沉浸式模式恢复状态栏和导航栏
     */
    private void clearUiVisibility() {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so every system UI flag set before is cleared.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * 判断是否处于沉浸式状态
     */
    private boolean isImmersiveUiVisibility() {
        // Exact equality means any extra flag, or bars the system showed again, makes this false,
        // which triggers re-hiding in the callers.
        return getWindow().getDecorView().getSystemUiVisibility() == getImmersiveUiVisibility();
    }

    /**
     * 此方法帮助选择侧滑菜单的可见性
     */
    private void toggleSlideRvVisible() {
        // The slide list appears only in full screen with neither end overlay showing and the mask
        // visible; any one failing hides it.
        mMaskView.setSlideRecyclerViewVisible(isFullScreen() && !isQuickListShow && !isQuickNextShow &&
                mMaskView.isMaskVisible());
    }

    /**
     * 显示下一集动画动作
     */
    private void animationShowQuickNext() {
        // Does nothing when the card is already shown or when there is no next chapter.
        if (isQuickNextShow) {
            return;
        }
        final Chapter nc = findNextChapter();
        if (nc == null) {
            return;
        }

        // 切换图片
        if (Connectivity.isConnectedWifi(this)) {
            GlideManager.getInstance(this).display(nc.preview_image, mNextThumbIv);
        } else {
            GlideManager.getInstance(this).display("", mNextThumbIv);
        }
        mNextTitleTv.setText(getString(R.string.text_course_next_chapter, nc.title));
        // The tag carries the next chapter to onClick, which dispatches it when the card is
        // tapped.
        mNextView.setTag(nc);

        // Fades in while sliding in from one card width to the right; the card is enabled and the
        // flag set only when the animation ends.
        Animator alphaAnimator = ObjectAnimator.ofFloat(mNextView, "alpha", 0f, 1.0f);
        Animator translationAnimator = ObjectAnimator.ofFloat(mNextView, "translationX", mNextView.getWidth(), 0f);
        final AnimatorSet set = new AnimatorSet();
        set.play(alphaAnimator).with(translationAnimator);
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mNextView.setEnabled(true);
                set.removeAllListeners();
                toggleSlideRvVisible();
                isQuickNextShow = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * 隐藏下一集动画动作
     */
    private void animationHideQuickNext() {
        // Mirror of the show animation: fades and slides out by one card width, then disables the
        // card so it cannot be clicked while hidden.
        if (!isQuickNextShow) {
            return;
        }

        mNextThumbIv.setTag(null);// 把tag移除
        Animator alphaAnimator = ObjectAnimator.ofFloat(mNextView, "alpha", 1.0f, 0f);
        Animator translationAnimator = ObjectAnimator.ofFloat(mNextView, "translationX", 0f, mNextView.getWidth());
        final AnimatorSet set = new AnimatorSet();
        set.play(alphaAnimator).with(translationAnimator);
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mNextView.setEnabled(false);
                set.removeAllListeners();
                toggleSlideRvVisible();
                isQuickNextShow = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        set.start();
    }

    /**
     * 获得下一集, 以帮助选择是否显示下一集的提示信息
     * @return
     */
    private Chapter findNextChapter() {
        // indexOf relies on Chapter equality. The last chapter has no next one; a current chapter
        // missing from the list gives index -1, which differs from size - 1, so element 0 is
        // returned, e.g. the first of 3 chapters.
        if (mChapterList == null || mChapterList.isEmpty()) {
            return null;
        }
        int index = mChapterList.indexOf(mCurrentChapter);
        if (index != mChapterList.size() - 1) {
            return mChapterList.get(index + 1);
        }
        return null;
    }

    /**
     * 显示下一集列表动画动作
     */
    private void animationShowQuickList() {
        // Marks the item whose id matches mCurrentChapterId as selected and remembers its index so
        // the grid opens scrolled to it; with no match it scrolls to 0.
        if (isQuickListShow) {
            return;
        }
        List<? extends LayoutImpl> quickDelegates = mQuickAdapter.getList();
        int position = 0;
        for (int i = 0; i < quickDelegates.size(); i++) {
            LayoutImpl delegate = quickDelegates.get(i);
            if (delegate instanceof QuickChapterDelegate) {
                QuickChapterDelegate qd = (QuickChapterDelegate) delegate;
                Chapter chapter = qd.getSource();
                boolean isSelected = chapter.id == mCurrentChapterId;
                qd.setSelected(isSelected);
                if (isSelected) {
                    position = i;
                }
            }
        }

        final int exportPosition = position;
        mQuickAdapter.notifyDataSetChanged();
        final Animator alphaAnimator = ObjectAnimator.ofFloat(mQuickListRv, "alpha", 0f, 1.0f);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The grid is made visible when the fade starts so the fade can be seen, and is
                // scrolled at the same moment.
                mQuickListRv.setVisibility(View.VISIBLE);
                mQuickListRv.scrollToPosition(exportPosition);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                alphaAnimator.removeAllListeners();
                isQuickListShow = true;
                // The central play control is hidden while the grid covers the video and shown
                // again when the grid is hidden.
                mMaskView.setPlayControlBtnVisibility(View.GONE);
                toggleSlideRvVisible();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alphaAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        alphaAnimator.start();
    }

    /**
     * 隐藏下一集列表动画动作
     */
    private void animationHideQuickList() {
        if (!isQuickListShow) {
            return;
        }
        // Fades the grid out, then hides it and restores the play control; the flag is cleared
        // only at the end.
        final Animator alphaAnimator = ObjectAnimator.ofFloat(mQuickListRv, "alpha", 1.0f, 0f);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isQuickListShow = false;
                mQuickListRv.setVisibility(View.GONE);
                mMaskView.setPlayControlBtnVisibility(View.VISIBLE);
                toggleSlideRvVisible();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alphaAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        alphaAnimator.start();
    }

    /**
     * Applies the layout for the new orientation. After a completion the two end overlays swap:
     * the grid in full screen, the single next-chapter card in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toggleVisibility();// 控制布局
        fitVideoLayout();// 布局调整统一处理
        if (isCompletion()) {
            if (isFullScreen()) {
                animationHideQuickNext();
                animationShowQuickList();
            } else {
                animationHideQuickList();
                animationShowQuickNext();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only permanent loss pauses; transient losses leave playback running.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            pausePlay();
        }
    }

    /**
     * 分发点击后的动作
     * @param chapter
     */
    private void dispatchChapter(final Chapter chapter) {
        // Entry point for every play request. On mobile data the first request asks for consent:
        // accepting sets isAllowPlayInMobileNetWork and plays, cancelling does nothing. On any
        // other connection the chapter is dispatched at once.
        if (Connectivity.isConnectedMobile(this)) {
            if (!isAllowPlayInMobileNetWork) {
                new AlertDialog.Builder(this).setMessage(R.string.toast_network_mobile_play)
                        .setPositiveButton(R.string.text_continue_playing, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isAllowPlayInMobileNetWork = true;
                                doDispatchChapter(chapter);
                            }
                        })
                        .setNegativeButton(R.string.text_std_cancel, null)
                        .show();
            } else {
                doDispatchChapter(chapter);
            }
        } else {
            doDispatchChapter(chapter);
        }
    }

    /**
     * The same chapter id toggles pause and resume, or rebuilds the player from any other state; a
     * different chapter tears the player down and starts at 0.
     */
    private void doDispatchChapter(Chapter chapter) {
        // Grouped as chapter == null || (blocked id && not VIP): a non-VIP user cannot restart the
        // chapter that hit the preview limit, while other chapters still play.
        if (chapter == null || chapter.id == mNotVipStoppedId && !AccountManager.getInstance(this).isVip()) {
            return;
        }

        // These run before any state check and need the fragments that fillCourse creates; the VIP
        // mask and block are cleared for whatever chapter got this far.
        mDetailFragment.setCurrentCourse(chapter);
        mDiscussFragment.setCurrentChapter(chapter);
        mVipMastView.setVisibility(View.GONE);
        mNotVipStoppedId = 0L;

        mCurrentChapter = chapter;
        Log.v(TAG, "dispatchChapter");
        if (mCurrentChapterId == chapter.id) {
            if (isPlaying()) {
                pausePlay();
                Log.v(TAG, "dispatchChapter mPlayerState == STATE_PLAYING");
            } else if (isPaused()) {
                resumePlay();
                Log.v(TAG, "dispatchChapter mPlayerState == STATE_PAUSED");
            } else {
                // Covers NONE, PREPARING, PREPARED, STOPPED, COMPLETION, ERROR and RELEASED.
                // Releasing an existing player enters RELEASED, which resets the position, so a
                // completed chapter replays from 0; with no player yet the stored position, such
                // as a restored stop_at, is kept.
                Log.v(TAG, "dispatchChapter inside else");
                if (isPlaying() || isPaused()) {
                    stopPlay();
                }
                if (!isReleased()) {
                    releasePlay();
                }
                preparePlay(chapter);
            }
        } else {
            Log.v(TAG, "dispatchChapter outside else");
            if (isPlaying() || isPaused()) {
                stopPlay();
            }
            if (!isReleased()) {
                releasePlay();
            }
            // A new chapter always starts from the beginning.
            if (mCurrentPosition != 0) {
                mCurrentPosition = 0;
            }
            preparePlay(chapter);
        }
        // Stored only after preparePlay, so the comparison above saw the previous chapter's id.
        mCurrentChapterId = chapter.id;

        mMaskView.setTitle(SpannableUtils.getChapterTitle(this, mCurrentChapter, false));
        mMaskView.setCover(chapter.preview_image);
    }

    /**
     * 确保播放器可用
     */
    private void ensurePlayer() {
        // Runs before each prepare and each resume: it reuses an existing surface, server and
        // player, but resets the DRM server and reapplies definition, port, listeners and a new
        // Surface wrapper every time.
        HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.DETAIL;
        if (mSurface == null) {
            Log.v(TAG, "ensurePlayer (mSurface == null)");
            mSurface = mVideoView.getSurfaceTexture();
        }
        startServerIfNeed();
        if (mPlayer == null) {
            mPlayer = new DWMediaPlayer();
        }
        mDrmServer.reset();
        mPlayer.setDefaultDefinition(DWMediaPlayer.HIGH_DEFINITION);
        mPlayer.setDRMServerPort(mDrmServer.getPort());
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setSurface(new Surface(mSurface));
        mPlayer.setScreenOnWhilePlaying(true);
    }

    /**
     * Counts prepareAsync failures across calls; it goes back to 0 only when the limit is reached.
     */
    private int preparePlayExceptionCount = 0;

    /**
     * 准备播放
     * @param chapter
     */
    private void preparePlay(Chapter chapter) {
        ensurePlayer();

        // The Key lookups give one user id and key pair for normal chapters and another for
        // VIP-only chapters.
        String userId = Key.getCcFreeUserId(this);
        String apiKey = Key.getCcFreeApiKey(this);
        if (chapter.isVipOnly()) {
            userId = Key.getCcPayedUserId(this);
            apiKey = Key.getCcPayedApiKey(this);
        }

        // A local file is preferred; a login exception, a missing file or an IOException from
        // setting the local path all fall back to the online play info.
        File file = null;
        try {
            file = chapter.getFileMayNotExist(this);
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
        }
        if (file != null && file.exists()) {
            try {
                mPlayer.setDRMVideoPath(file.getAbsolutePath(), AnyPlayActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
                mPlayer.setVideoPlayInfo(chapter.chapter, userId, apiKey, AnyPlayActivity.this);
            }
        } else {
            mPlayer.setVideoPlayInfo(chapter.chapter, userId, apiKey, AnyPlayActivity.this);
        }
        // On failure the player is stopped and released and preparation retried. Trace: failures
        // at counts 0 to 5 each retry, and the next failure, at count 6, shows the toast, so seven
        // attempts in all.
        try {
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (preparePlayExceptionCount > 5) {
                preparePlayExceptionCount = 0;
                Toast.makeText(this, R.string.toast_play_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            // 重置播放器后重试
            preparePlayExceptionCount++;
            if (!isPlaying() || isPaused()) {
                stopPlay();
            }
            if (!isReleased()) {
                releasePlay();
            }
            preparePlay(chapter);
            return;
        }
        // PREPARING is set only after prepareAsync returns, so a failed attempt never enters it;
        // onPrepared later moves to PREPARED.
        setPlayerState(PlayState.PREPARING);
    }

    /**
     * 当播放器状态改变时刷新界面
     * @param state
     */
    private void onPlayerStateChanged(final PlayState state) {
        // Runs on the UI thread once per real state change and holds every side effect of a state:
        // list highlights, end overlays, screen-on, audio focus, progress ticks and play
        // statistics.
        mMaskView.setPlayState(state);
        if (mCurrentChapter != null) {
            // 更新播放列表的状态
            mChapterFragment.setPlayingCourse(mCurrentChapter.id, isPlaying());
            mChapterFragment.setPlayStatus(mCurrentChapter.id, state);
            // Each slide item is re-marked as selected if its id matches and given the new state.
            mSlideAdapter.actionWith(new DelegateAction() {
                @Override
                public void onAction(LayoutImpl impl) {
                    if (impl instanceof QuickChapterDelegate) {
                        QuickChapterDelegate cd = (QuickChapterDelegate) impl;
                        cd.setSelected(cd.getSource().id == mCurrentChapterId);
                        cd.setPlayState(state);
                    }
                }
            });
            mSlideAdapter.notifyDataSetChanged();
        }

        switch (state) {
            case PREPARING:
                mDetailFragment.setCurrentCourse(mCurrentChapter);
                animationHideQuickNext();
                animationHideQuickList();
                break;
            case PREPARED:
                fitVideoLayout();
                // Playback starts automatically only while isResume() is true; otherwise the
                // player stays PREPARED until the next dispatch.
                if (isResume()) {
                    startPlay(mCurrentChapter);
                }
                mStopAt = 0;

                // 因为播放任务是在异步线程中执行
                // 所以此处使用prepared作为操作滑动列表的起点
                mMaskView.getSlideRecyclerView().scrollToPosition(mSlideAdapter.firstIndexOf(new DelegateFilter() {
                    @Override
                    public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                        if (impl instanceof QuickChapterDelegate) {
                            return ((QuickChapterDelegate) impl).getSource().id == mCurrentChapterId;
                        }
                        return false;
                    }
                }));
                break;
            case PLAYING:
                keepScreenOn(true);
                requestAudioFocus();
                startUpdateProgress();
                // Reports the chapter id as a string and the start position; PAUSED, STOPPED and
                // COMPLETION report the matching stop, which needs mPlayer to be non-null at that
                // point.
                PlaySthManager.getInstance(this).onPlayStart("" + mCurrentChapterId, mPlayer.getCurrentPosition());
                if (isFullScreen() && !isImmersiveUiVisibility()) {
                    immersiveUiVisibility();
                }
                break;
            case PAUSED:
                keepScreenOn(false);
                releaseAudioFocus();
                stopUpdateProgress();
                PlaySthManager.getInstance(this).onPlayStop("" + mCurrentChapterId, mPlayer.getCurrentPosition());
                break;
            case STOPPED:
                // mPlayer is still set because stopPlay does not null it. flushStatus gets the
                // time since onCreate and mStopAt, e.g. 90000 ms since onCreate and a stop at
                // 42000 ms.
                mCurrentPosition = 0;
                keepScreenOn(false);
                releaseAudioFocus();
                stopUpdateProgress();
                PlaySthManager.getInstance(this).onPlayStop("" + mCurrentChapterId, mPlayer.getCurrentPosition());
                // 结束的时候才需要刷新
                PlaySthManager.getInstance(this).flushStatus(SystemClock.elapsedRealtime()
                        - mActivityTime, mStopAt);
                break;
            case COMPLETION:
                mCurrentPosition = 0;
                keepScreenOn(false);
                releaseAudioFocus();
                stopUpdateProgress();
                PlaySthManager.getInstance(this).onPlayStop("" + mCurrentChapterId, mPlayer.getCurrentPosition());
                // The end overlay depends on the mode: the chapter grid in full screen, the
                // next-chapter card otherwise.
                if (isFullScreen()) {
                    animationShowQuickList();
                } else {
                    animationShowQuickNext();
                }
                break;
            case ERROR:
                mCurrentPosition = 0;
                keepScreenOn(false);
                releaseAudioFocus();
                stopUpdateProgress();
                break;
            case RELEASED:
                // releasePlay nulls mPlayer before setting this state, so this case never reads
                // the player.
                mCurrentPosition = 0;
                keepScreenOn(false);
                releaseAudioFocus();
                stopUpdateProgress();
                break;
        }
    }

    /**
     * 判断播放器是否在播放中
     */
    private boolean isPlaying() {
        return mPlayer != null && mPlayerState == PlayState.PLAYING;
    }

    /**
     * 判断播放器是否准备完成
     */
    private boolean isPrepared() {
        return mPlayer != null && mPlayerState == PlayState.PREPARED;
    }

    /**
     * 判断播放器是否暂停
     */
    private boolean isPaused() {
        return mPlayer != null && mPlayerState == PlayState.PAUSED;
    }

    /**
     * 判断播放器是不是被释放
     */
    private boolean isReleased() {
        // NONE and a null player both count as released, so callers skip releasePlay when there is
        // no player.
        return mPlayer == null || mPlayerState == PlayState.RELEASED || mPlayerState == PlayState.NONE;
    }

    /**
     * 判断播放器是不是播放完成
     * @return
     */
    private boolean isCompletion() {
        return null != mPlayer && mPlayerState == PlayState.COMPLETION;
    }

    /**
     * 设置播放器的状态
     * @param state
     */
    private void setPlayerState(final PlayState state) {
        // Repeated states are dropped. The field changes at once, while the UI update goes through
        // runOnUiThread, which runs inline on the UI thread and is posted when a player callback
        // arrives on another thread.
        if (mPlayerState != state) {
            mPlayerState = state;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPlayerStateChanged(state);
                }
            });
        }
    }

    /**
     * 开始界面定时刷新
     */
    private void startUpdateProgress() {
        // Guarded by the flag so repeated PLAYING transitions cannot start two tick loops.
        if (!isUpdateRunning) {
            isUpdateRunning = true;
            mMaskView.post(mUpdateRunnable);
        }
    }

    /**
     * 停止界面定时更新
     */
    private void stopUpdateProgress() {
        isUpdateRunning = false;
        mMaskView.removeCallbacks(mUpdateRunnable);
    }

    /**
     * 必要的情况下开启本地代理服务
     */
    private void startServerIfNeed() {
        // A server whose start throws is still kept in the field, so later calls do not retry
        // starting it and isDrmServerStarted stays false.
        if (mDrmServer == null) {
            mDrmServer = new DRMServer();
            try {
                mDrmServer.setRequestRetryCount(10);
                mDrmServer.start();
                isDrmServerStarted = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止服务并包含一个空判定
     */
    private void stopServerIfNeed() {
        // Disconnects the current stream before stopping, then nulls the field so the next
        // ensurePlayer creates and starts a new server.
        if (mDrmServer != null) {
            mDrmServer.disconnectCurrentStream();
            mDrmServer.stop();
            mDrmServer = null;
        }
        isDrmServerStarted = false;
    }

    /**
     * 开始播放
     * @param chapter 播放内容
     */
    private void startPlay(Chapter chapter) {
        // Reached from the PREPARED state; seeking first lets a chapter continue from
        // mCurrentPosition, which is 0 for a new chapter.
        mPlayer.seekTo(mCurrentPosition);
        mPlayer.start();
        setPlayerState(PlayState.PLAYING);
    }

    /**
     * 暂停播放
     */
    private void pausePlay() {
        // Ignored unless PLAYING; the saved position is what resumePlay and onSeekEnd build on.
        if (mPlayerState == PlayState.PLAYING) {
            mPlayer.pause();
            mCurrentPosition = mPlayer.getCurrentPosition();
            setPlayerState(PlayState.PAUSED);
        }
    }

    /**
     * 恢复播放
     */
    private void resumePlay() {
        // Ignored unless PAUSED; ensurePlayer runs again to reattach surface and listeners before
        // seeking back.
        if (mPlayerState == PlayState.PAUSED) {
            ensurePlayer();
            mPlayer.seekTo(mCurrentPosition);
            mPlayer.start();
            setPlayerState(PlayState.PLAYING);
        }
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        // Acts only in the four states where the player holds media; mStopAt is captured before
        // stop() for the STOPPED statistics.
        if (mPlayerState == PlayState.PLAYING || mPlayerState == PlayState.PAUSED ||
                mPlayerState == PlayState.PREPARING || mPlayerState == PlayState.PREPARED) {
            mStopAt = mPlayer.getCurrentPosition();
            mPlayer.stop();
            setPlayerState(PlayState.STOPPED);
        }
    }

    /**
     * 释放资源
     */
    private void releasePlay() {
        // Callers check isReleased first because this dereferences mPlayer; the field is nulled
        // before the state change so the RELEASED handling sees no player.
        mPlayer.reset();
        mPlayer.release();
        mPlayer = null;
        setPlayerState(PlayState.RELEASED);
    }

    /**
     * 发送评论或弹幕信息
     * @param content 具体内容
     */
    public void sendMessage(String content) {
        // Without a logged-in user playback pauses and the quick login dialog opens. Otherwise the
        // comment is posted, and the keyboard is hidden after posting or after a login exception.
        User user = AccountManager.getInstance(this).getMe();
        if (user == null) {
            Toast.makeText(this, R.string.toast_this_operation_need_login, Toast.LENGTH_SHORT).show();
            pausePlay();
            showQuickLoginDialog();
            return;
        }

        try {
            CourseManager.getInstance(this).postComment(null, mAlbum, mCurrentChapter, content,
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
     * 提示错误弹窗
     * @param dismissToFinish 点击消失后是否结束当前页面
     */
    private void showErrorCourseTip(boolean dismissToFinish) {
        // With dismissToFinish true, any dismissal, including the OK button, finishes the
        // activity.
        new AlertDialog.Builder(this).setMessage(R.string.text_course_not_found)
                .setPositiveButton(R.string.text_std_ok, null)
                .setOnDismissListener(dismissToFinish ? new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                } : null)
                .show();
    }

    /**
     * 把拿到的CourseAlbum数据填充到界面上
     */
    private void fillCourse() {
        // Builds new fragment instances on each call; detaching the old adapter first lets the
        // pager drop the previous pages before the new adapter attaches.
        mFragmentArray = new AbsPagerFragment[3];
        mDetailFragment = new CourseVideoDetailFragment();
        mChapterFragment = new CourseVideoChapterFragment();
        mDiscussFragment = new CourseVideoDiscussFragment();

        mFragmentArray[0] = mDetailFragment;
        mFragmentArray[1] = mChapterFragment;
        mFragmentArray[2] = mDiscussFragment;

        mChapterFragment.setOnCourseListListener(this);
        mChapterFragment.setOnCourseClickListener(this);
        // The chapter fragment receives the album and the current chapter id and reports back
        // through this activity's listener methods.
        mChapterFragment.setCourseAlbum(mAlbum, mCurrentChapterId);
        mDiscussFragment.setCourseAlbum(mAlbum);
        mVp.setAdapter(null);
        mVp.setAdapter(new TabAdapter(getSupportFragmentManager()));
        mTb.setupWithViewPager(mVp);

        // Opens on the chapter tab (index 1), and an offscreen limit equal to the page count keeps
        // all three pages alive.
        final int shouldOffSet = 1;
        mVp.setOffscreenPageLimit(mFragmentArray.length);
        mVp.setCurrentItem(shouldOffSet);

        if (mCurrentChapter != null) {
            mMaskView.setTitle(mCurrentChapter.title);
            mMaskView.setCover(mCurrentChapter.preview_image);
        }
    }

    @Override
    public void onCourseClick(ChapterDelegate delegate) {
        // Taps in the chapter tab go through dispatchChapter like every other play request.
        dispatchChapter(delegate.getSource());
    }

    @Override
    public void onCourseListPrepared(ReturnInfo<List<Chapter>> returnInfo, String callbackId) {
        // A failed or empty result leaves both lists as they were. The grid adapter is cleared and
        // refilled, while the slide adapter has the chapters appended through the parser.
        if (returnInfo.isSuccess()) {
            mChapterList = returnInfo.getData();
            if (mChapterList == null || mChapterList.isEmpty()) {
                return;
            }
            // vertical
            List<DelegateImpl> delegateList = new ArrayList<>();

            for (final Chapter chapter : mChapterList) {
                final QuickChapterDelegate quickDelegate = new QuickChapterDelegate(chapter);
                quickDelegate.setSelected(chapter.id == mCurrentChapterId);
                quickDelegate.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A grid item that reports itself playing ignores taps; any other item
                        // dispatches its chapter.
                        if (!quickDelegate.isPlaying()) {
                            dispatchChapter(chapter);
                        }
                    }
                });
                delegateList.add(quickDelegate);
            }
            mQuickAdapter.clear();
            mQuickAdapter.addAll(delegateList);
            mQuickAdapter.notifyDataSetChanged();

            // vertical slide
            mSlideAdapter.addAll(mChapterList, new DelegateParser<Chapter>() {
                @Override
                public LayoutImpl parse(DelegateAdapter adapter, final Chapter data) {
                    QuickChapterDelegate delegate = new QuickChapterDelegate(data);
                    delegate.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchChapter(data);
                        }
                    });
                    return delegate;
                }
            });
            mSlideAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDefaultCourseSure(Chapter chapter) {
        Log.v(TAG, "onDefaultCourseSure ");
        // Used only while no chapter is chosen. On Wi-Fi the default chapter plays at once;
        // otherwise it is only shown with title and cover, so the first tap on play dispatches it
        // through the mobile-data prompt.
        if (chapter == null || mCurrentChapter != null) {
            return;
        }
        // 根据网络情况执行不同的播放策略, 此时会触发正式播放
        if (Connectivity.isConnectedWifi(this)) {
            Log.v(TAG, "onDefaultCourseSure " + chapter.title);
            dispatchChapter(chapter);
        } else {
            // 在无wifi的情况下给出文字提示等待用户点击
            mCurrentChapter = chapter;
            mCurrentChapterId = chapter.id;
            mMaskView.setTitle(chapter.title);
            mMaskView.setCover(chapter.preview_image);
            if (mDetailFragment != null && mDetailFragment.isAlive()) {
                mDetailFragment.setCurrentCourse(chapter);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Kept for ensurePlayer; it is not attached to an existing player here.
        mSurface = surface;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayerState(PlayState.COMPLETION);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The error becomes the ERROR state, which drops position, screen-on, audio focus and
        // progress ticks; returning false reports it as not handled.
        Log.v(TAG, "onError what=" + what + " extra=" + extra);
        setPlayerState(PlayState.ERROR);
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start and end change the UI, toggling the mask's buffering indicator;
        // every code returns true.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mMaskView.setBuffering(true);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mMaskView.setBuffering(false);
                break;
            default:
                Log.v(TAG, "onInfo what=" + what);
                break;
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setPlayerState(PlayState.PREPARED);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mMaskView.setBufferProgress(percent);
    }

    @Override
    public void onClick(View v) {
        // Download requires, in order, a logged-in user, an album that is VIP-only (a null album
        // passes this check), a VIP account and a loaded chapter list; the network then chooses
        // between an error dialog, a mobile-data confirmation and direct download.
        int id = v.getId();
        // ↓-----------------下载按钮与界面-----------------↓
        if (id == mDownloadIv.getId()) {
            if (!AccountManager.getInstance(this).hasUser()) {
                pausePlay();
                Toast.makeText(this, R.string.toast_download_need_login, Toast.LENGTH_SHORT).show();
                showQuickLoginDialog();
            } else if (mAlbum != null && !mAlbum.isVipOnly()) {
                Toast.makeText(this, R.string.toast_download_free_not_allow, Toast.LENGTH_SHORT).show();
            } else if (!AccountManager.getInstance(this).isVip()) {
                Toast.makeText(this, R.string.toast_download_need_vip, Toast.LENGTH_SHORT).show();
            } else if (mChapterList != null) {
                // 提示用户网络状态
                if (!Connectivity.isConnected(this)) {
                    new AlertDialog.Builder(this).setMessage(R.string.text_download_net_not_access)
                            .setPositiveButton(R.string.text_std_ok, null)
                            .show();
                } else if (!Connectivity.isConnectedWifi(this)) {
                    new AlertDialog.Builder(this).setMessage(R.string.text_download_mobile_network)
                            .setPositiveButton(R.string.text_std_download,
                                               new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       tryDownload();
                                                   }
                                               })
                            .setNegativeButton(R.string.text_std_cancel, null)
                            .show();
                } else {
                    tryDownload();
                }
            }
        // ↓-------------------分享按钮与界面------------------↓
        } else if (id == mShareIv.getId()) {
            if (mAlbum != null) {
                // The share sheet pauses playback; on dismissal a paused chapter goes back through
                // dispatchChapter, which resumes it because the id is unchanged.
                final BottomSheetDialog dialog = showShareDialog(mAlbum);
                if (isPlaying()) {
                    pausePlay();
                }
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (isPaused()) {
                            dispatchChapter(mCurrentChapter);
                        }
                    }
                });
            }
        // ↓---------------VipMask点击后的状态---------------↓
        } else if (id == mVipMastView.getId()) {
            // Opening the VIP screen throws when nobody is logged in, which pauses playback and
            // asks for login instead.
            try {
                ActivityDispatcher.vipActivity(this);
            } catch (AccountManager.NotLoginException e) {
                e.printStackTrace();
                pausePlay();
                showQuickLoginDialog();
            }
        } else if (id == mNextView.getId()) {
            // The tag is the chapter set when the next-chapter card was shown.
            Object obj = mNextView.getTag();
            if (obj != null) {
                Chapter chapter = (Chapter) obj;
                dispatchChapter(chapter);
            }
        }
    }

    private void doDownload() {
        // Shows the chapter chooser and pauses while it is open; confirming adds the chosen
        // chapters as download tasks, an empty choice only shows a toast, and dismissing resumes a
        // paused chapter.
        if (mAlbum != null && mChapterList != null) {
            VideoChooseFragment fragment = VideoChooseFragment.newInstance(mAlbum, mChapterList);
            fragment.setCallback(new VideoChooseFragment.Callback() {
                @Override
                public void onConfirm(List<Chapter> chapters) {
                    if (chapters == null || chapters.isEmpty()) {
                        Toast.makeText(AnyPlayActivity.this, R.string.toast_choose_at_least_one, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        try {
                            DManager.getInstance(AnyPlayActivity.this).addTasks(mAlbum, chapters);
                            Toast.makeText(AnyPlayActivity.this, R.string.toast_download_started, Toast.LENGTH_SHORT)
                                    .show();
                        } catch (AccountManager.NotLoginException e) {
                            e.printStackTrace();
                            Toast.makeText(AnyPlayActivity.this, R.string.toast_download_need_login, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }

                @Override
                public void onDismiss() {
                    if (isPaused()) {
                        resumePlay();
                    }
                }
            });
            fragment.show(getSupportFragmentManager(), "ABC");
            if (isPlaying()) {
                pausePlay();
            }
        }
    }

    /**
     * 尝试下载一个视频
     */
    private void tryDownload() {
        // The request code is random in 0 to 65534, since nextInt's bound is exclusive; the
        // chooser opens only once storage write permission is granted.
        int code = new Random().nextInt(65535);
        checkPermission(code, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.toast_no_permission_access_storage, new OnPermissionCallback() {
            @Override
            public void onGranted(boolean isFirstRequest) {
                doDownload();
            }

            @Override
            public boolean onDenied() {
                return false;
            }
        });
    }

    /**
     * 课程信息界面与课程列表界面的adapter
     */
    private class TabAdapter extends FragmentStatePagerAdapter {
        /**
         * Serves the fragments prebuilt in mFragmentArray, so page order, count and titles follow
         * that array.
         */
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
            return mFragmentArray[position].getTitle(AnyPlayActivity.this);
        }
    }
}
