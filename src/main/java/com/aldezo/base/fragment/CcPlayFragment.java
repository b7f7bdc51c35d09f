/*
 * Plays one Chapter with the CC DWMediaPlayer in a TextureView built in code, with a play/pause
 * button, a full-screen toggle and a loading spinner. play() records the start position. Once the
 * view exists, it releases any current player and prepares a new one through a local DRMServer:
 * from a downloaded file when that exists, otherwise by streaming. Player events update the
 * isPrepared, isPlaying and isPaused flags, refresh the controls and reach every registered
 * PlayerCallback. While playing, a Handler runnable reports progress every second. onPause pauses
 * playback, and onDestroyView releases the player and the DRM server.
 */
package com.aldezo.base.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.Chapter;
import com.aldezo.key.Key;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用CC播放器播放一个章节: 画面、播放/暂停和全屏按钮, 把播放状态通知给注册的回调
 */
public class CcPlayFragment extends Fragment implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    /**
     * Every event passes the chapter id as the media id (as src in onPlayerPrepared), with
     * positions and durations as the player reports them.
     */
    public interface PlayerCallback {
        void onPlayerStarted();

        void onPlayerPrepared(String src, int width, int height, Map<String, Integer> definitionStateMap,
                              int defaultDefinition);

        void onPlayerPaused(String mediaId, long position, long duration);

        void onPlayerResumed(String mediaId, long position, long duration);

        void onPlayerStopped(String mediaId, long position, long duration);

        void onPlayerCompleted(String mediaId, long position, long duration);

        void onPlayerError(MediaPlayer mp, int what, int extra);

        /**
         * 播放中每秒调用一次
         * @param percent 缓冲进度
         */
        void onUpdateProgress(String mediaId, int position, int duration, int percent);

        void onBuffering(String mediaId, int percent);
    }

    public interface OnFullScreenCallback {
        void onFullScreen(boolean fullScreen);
    }

    /**
     * In milliseconds, as Handler.postDelayed expects.
     */
    private static final long PROGRESS_INTERVAL = 1000;

    private ImageView mPlayBtn;
    private ImageView mFullScreenBtn;
    private ProgressBar mWaitingPb;

    /**
     * mSurface records that the texture is available; mPlayerSurface wraps it for the player and
     * is also set on players created later in preparePlay.
     */
    private SurfaceTexture mSurface = null;
    private Surface mPlayerSurface = null;
    private DWMediaPlayer mPlayer = null;
    /**
     * Created by the first preparePlay, reset and reused for later chapters, and stopped in
     * onDestroyView.
     */
    private DRMServer mDrmServer = null;

    private Chapter mCourse = null;
    /**
     * Start position for the next play. pausePlay stores the paused position here, so the button's
     * play(mStopAt) restarts from there after the player is released. onPrepared and onCompletion
     * set it back to 0.
     */
    private int mStopAt = 0;
    /**
     * Set when play is called before the view exists; onViewCreated then calls play with the saved
     * mStopAt.
     */
    private boolean isPlayRequested = false;
    private boolean isPrepared = false;
    /**
     * isPlaying and isPaused are never true together, and releasePlayer clears both.
     */
    private boolean isPlaying = false;
    private boolean isPaused = false;
    private boolean isFullScreen = false;
    /**
     * Last buffering percent, sent with every progress tick and reset to 0 on release.
     */
    private int mBufferPercent = 0;

    private List<PlayerCallback> mCallbacks = new ArrayList<>();
    private OnFullScreenCallback mOnFullScreenCallback = null;

    private Handler mHandler = new Handler();
    /**
     * Runs on the main-thread Handler and reschedules itself only while isPlaying, so pausing or
     * releasing ends the loop. A tick with a non-positive duration sends no progress but still
     * reschedules.
     */
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying) {
                int position = mPlayer.getCurrentPosition();
                int duration = mPlayer.getDuration();
                if (duration > 0) {
                    for (PlayerCallback callback : mCallbacks) {
                        callback.onUpdateProgress(getMediaId(), position, duration, mBufferPercent);
                    }
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A black FrameLayout stacks the video, the spinner and the play button in the center,
        // with the full-screen button at the bottom end.
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);

        TextureView textureView = new TextureView(inflater.getContext());
        // The fragment listens for the texture so it can give the player a surface once one is
        // available.
        textureView.setSurfaceTextureListener(this);
        root.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mWaitingPb = new ProgressBar(inflater.getContext());
        mWaitingPb.setVisibility(View.GONE);
        root.addView(mWaitingPb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mPlayBtn = new ImageView(inflater.getContext());
        mPlayBtn.setImageResource(android.R.drawable.ic_media_play);
        root.addView(mPlayBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mFullScreenBtn = new ImageView(inflater.getContext());
        mFullScreenBtn.setImageResource(android.R.drawable.ic_menu_crop);
        root.addView(mFullScreenBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice depends on state: pause while playing, resume when paused, and
                // otherwise start a fresh player from mStopAt, for example after completion or an
                // error released it.
                if (isPlaying) {
                    pausePlay();
                } else if (isPaused) {
                    resumePlay();
                } else {
                    play(mStopAt);
                }
            }
        });
        mFullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen(!isFullScreen);
            }
        });
        // Carries out a play() that was requested before the view was created.
        if (isPlayRequested) {
            play(mStopAt);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here saves the position in mStopAt and notifies the callbacks.
        pausePlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stopPlay reports the stop while the player is still prepared and releases it; only then
        // is the DRM server it reads through shut down.
        stopPlay();
        if (mDrmServer != null) {
            mDrmServer.disconnectCurrentStream();
            mDrmServer.stop();
            mDrmServer = null;
        }
    }

    public void registerPlayerCallback(PlayerCallback callback) {
        // Duplicate registrations are ignored, so each callback receives each event once.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterPlayerCallback(PlayerCallback callback) {
        mCallbacks.remove(callback);
    }

    public void setOnFullScreenCallback(OnFullScreenCallback callback) {
        mOnFullScreenCallback = callback;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * 全屏时横屏并隐藏状态栏
     */
    public void setFullScreen(boolean fullScreen) {
        // Does nothing when the state would not change or when the fragment is detached.
        if (isFullScreen == fullScreen || getActivity() == null) {
            return;
        }
        isFullScreen = fullScreen;
        if (fullScreen) {
            // SENSOR_LANDSCAPE allows either landscape direction; leaving full screen forces
            // portrait rather than restoring the earlier orientation.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mOnFullScreenCallback.onFullScreen(fullScreen);
    }

    /**
     * 设置要播放的章节, 不开始播放. 换了章节时停止当前播放
     */
    public void setCourse(Chapter course) {
        // equals decides whether the chapter changed, so passing the same chapter again keeps the
        // current playback; the first call has no mCourse and stops nothing.
        if (mCourse != null && !mCourse.equals(course)) {
            stopPlay();
        }
        mCourse = course;
    }

    public void playCourse(Chapter course, int stopAt) {
        setCourse(course);
        play(stopAt);
    }

    /**
     * 播放当前章节
     * @param stopAt 开始的位置(毫秒)
     */
    public void play(int stopAt) {
        // The position is stored even when play is deferred, so the later call starts at the same
        // point.
        mStopAt = stopAt;
        if (getView() == null) {
            isPlayRequested = true;
            return;
        }
        isPlayRequested = false;
        // Without a chapter the request is dropped, and isPlayRequested is already cleared.
        if (mCourse == null) {
            return;
        }
        // Any existing player is stopped and released first, so every play builds a fresh player.
        stopPlay();
        preparePlay();
    }

    public void pausePlay() {
        if (isPlaying) {
            mPlayer.pause();
            isPlaying = false;
            isPaused = true;
            refreshControls();
            // The paused position goes into mStopAt, so a fresh play after the player is released
            // starts here instead of at 0.
            long position = mPlayer.getCurrentPosition();
            mStopAt = (int) position;
            for (PlayerCallback callback : mCallbacks) {
                callback.onPlayerPaused(getMediaId(), position, mPlayer.getDuration());
            }
        }
    }

    public void resumePlay() {
        if (isPaused) {
            mPlayer.start();
            isPaused = false;
            isPlaying = true;
            refreshControls();
            // Restarts the progress loop, which ended when isPlaying became false.
            mHandler.post(mProgressRunnable);
            for (PlayerCallback callback : mCallbacks) {
                callback.onPlayerResumed(getMediaId(), mPlayer.getCurrentPosition(), mPlayer.getDuration());
            }
        }
    }

    private void preparePlay() {
        if (mDrmServer == null) {
            mDrmServer = new DRMServer();
            try {
                mDrmServer.setRequestRetryCount(10);
                // If the server fails to start, it is discarded so the next preparePlay creates a
                // new one, and no player is built this time.
                mDrmServer.start();
            } catch (IOException e) {
                e.printStackTrace();
                mDrmServer = null;
                Toast.makeText(getContext(), R.string.toast_play_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The reused server is reset before each new player is pointed at its port.
        mDrmServer.reset();

        mPlayer = new DWMediaPlayer();
        mPlayer.setDefaultDefinition(DWMediaPlayer.HIGH_DEFINITION);
        mPlayer.setDRMServerPort(mDrmServer.getPort());
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnInfoListener(this);
        // If the texture already exists, the player renders to it now; otherwise
        // onSurfaceTextureAvailable attaches it later.
        if (mSurface != null) {
            mPlayer.setSurface(mPlayerSurface);
        }
        mPlayer.setScreenOnWhilePlaying(true);

        String userId = Key.getCcFreeUserId(getContext());
        String apiKey = Key.getCcFreeApiKey(getContext());
        // VIP-only chapters use the paid account credentials; all other chapters keep the free
        // ones.
        if (mCourse.isVipOnly()) {
            userId = Key.getCcPayedUserId(getContext());
            apiKey = Key.getCcPayedApiKey(getContext());
        }
        File file = null;
        try {
            // A NotLoginException leaves file null, so playback falls back to streaming by chapter
            // id.
            file = mCourse.getFileMayNotExist(getContext());
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
        }
        try {
            // A local file that exists is played through the DRM path; otherwise the chapter id is
            // streamed with the chosen credentials.
            if (file != null && file.exists()) {
                mPlayer.setDRMVideoPath(file.getAbsolutePath(), getContext());
            } else {
                mPlayer.setVideoPlayInfo(mCourse.chapter, userId, apiKey, getContext());
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            Toast.makeText(getContext(), R.string.toast_play_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // While prepareAsync runs, the spinner stands in for the play button until onPrepared or
        // releasePlayer calls refreshControls.
        mWaitingPb.setVisibility(View.VISIBLE);
        mPlayBtn.setVisibility(View.GONE);
    }

    /**
     * 停止并释放播放器
     */
    private void stopPlay() {
        if (mPlayer == null) {
            return;
        }
        // Position and duration are read only from a prepared player and before stop(), so the
        // callbacks get the last playing position.
        if (isPrepared) {
            long position = mPlayer.getCurrentPosition();
            long duration = mPlayer.getDuration();
            mPlayer.stop();
            for (PlayerCallback callback : mCallbacks) {
                callback.onPlayerStopped(getMediaId(), position, duration);
            }
        }
        releasePlayer();
    }

    private void releasePlayer() {
        // Pending progress ticks are removed first, so the runnable never reads the player after
        // it is set to null.
        mHandler.removeCallbacks(mProgressRunnable);
        mPlayer.reset();
        mPlayer.release();
        mPlayer = null;
        // Clearing every flag makes the next play button tap start a fresh preparePlay.
        isPrepared = false;
        isPlaying = false;
        isPaused = false;
        mBufferPercent = 0;
        refreshControls();
    }

    private void refreshControls() {
        // Leaves the controls alone while the fragment has no view.
        if (getView() == null) {
            return;
        }
        // The spinner is always hidden here; the icon shows pause while playing and play
        // otherwise.
        mWaitingPb.setVisibility(View.GONE);
        mPlayBtn.setVisibility(View.VISIBLE);
        mPlayBtn.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Reads mCourse, so this is only valid while a chapter is set.
     */
    private String getMediaId() {
        return mCourse.chapter;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        for (PlayerCallback callback : mCallbacks) {
            // Each callback receives the chapter id, the video size, an empty definition map and
            // HIGH_DEFINITION as the default.
            callback.onPlayerPrepared(getMediaId(), mp.getVideoWidth(), mp.getVideoHeight(),
                    new HashMap<String, Integer>(), DWMediaPlayer.HIGH_DEFINITION);
        }
        // A saved start position is applied once and then cleared. For example, mStopAt = 45000
        // seeks to 45000 before start, and later plays begin at 0 unless a pause stores a new
        // position.
        if (mStopAt > 0) {
            mp.seekTo(mStopAt);
            mStopAt = 0;
        }
        mp.start();
        isPlaying = true;
        refreshControls();
        mHandler.post(mProgressRunnable);
        for (PlayerCallback callback : mCallbacks) {
            callback.onPlayerStarted();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        long duration = mp.getDuration();
        for (PlayerCallback callback : mCallbacks) {
            callback.onPlayerCompleted(getMediaId(), mp.getCurrentPosition(), duration);
        }
        // Clearing the start point makes the next tap play from the beginning.
        mStopAt = 0;
        releasePlayer();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        for (PlayerCallback callback : mCallbacks) {
            callback.onPlayerError(mp, what, extra);
        }
        releasePlayer();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercent = percent;
        for (PlayerCallback callback : mCallbacks) {
            callback.onBuffering(getMediaId(), percent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start and end only show or hide the spinner; the play button is unchanged.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mWaitingPb.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mWaitingPb.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = surface;
        mPlayerSurface = new Surface(surface);
        // A player created before the texture existed gets its surface here.
        if (mPlayer != null) {
            mPlayer.setSurface(mPlayerSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mSurface = null;
        if (mPlayer != null) {
            // The player is detached from the surface before the wrapping Surface is released.
            mPlayer.setSurface(null);
        }
        mPlayerSurface.release();
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
