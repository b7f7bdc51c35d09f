/*
 * Plays a live room or a replay in a TextureView. onCreate picks the mode from the Intent action,
 * passes the room extras to the live or replay singleton, and starts login. Playback begins only
 * once both the login callback and the surface have arrived, in either order, with play() as the
 * single gate. Login errors and start failures are written to the state label, which is hidden
 * once playback starts.
 */
package com.aldezo.live.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.aldezo.live.LiveAgent;
import com.aldezo.live.R;
import com.aldezo.live.view.ShareAgent;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.DWLivePlayer;
import com.bokecc.sdk.mobile.live.exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;

import java.io.IOException;

/**
 * 观看直播或回放：进入直播间或打开回放，播放并显示标题和简介
 */
public class LivePlayActivity extends BaseActivity implements TextureView.SurfaceTextureListener, DWLiveLoginListener {

    private TextView mStateTv;
    private DWLive mLive;
    private DWLivePlayer mPlayer;
    private Surface mSurface;
    /**
     * Set by onLogin and reset when play() consumes it, so playback starts at most once per login.
     */
    private boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        actionbarBackEnable(R.id.toolbar);
        Intent it = getIntent();
        // Any action other than ACTION_REPLAY, including none, opens a live room.
        boolean replay = LiveAgent.ACTION_REPLAY.equals(it.getAction());
        setTitle(replay ? R.string.text_discovery_live_playback : R.string.text_discovery_title_live);
        ((TextView) findViewById(R.id.live_play_title)).setText(it.getStringExtra("title"));
        ((TextView) findViewById(R.id.live_play_description)).setText(it.getStringExtra("description"));
        mStateTv = (TextView) findViewById(R.id.live_play_state);
        ((TextureView) findViewById(R.id.live_play_texture)).setSurfaceTextureListener(this);
        mPlayer = new DWLivePlayer(this);
        // 回放按直播和录制id打开，直播按房间和密码进入
        if (replay) {
            DWLiveReplay liveReplay = DWLiveReplay.getInstance();
            liveReplay.setLoginParams(this, it.getStringExtra("userId"), it.getStringExtra("roomId"),
                    it.getStringExtra("liveId"), it.getStringExtra("playbackId"), it.getStringExtra("name"),
                    it.getStringExtra("password"));
            // The replay object is held through the DWLive field, so start and onDestroy work the
            // same way in both modes.
            mLive = liveReplay;
        } else {
            mLive = DWLive.getInstance();
            mLive.setDWLiveLoginParams(this, it.getStringExtra("userId"), it.getStringExtra("roomId"),
                    it.getStringExtra("name"), it.getStringExtra("password"));
        }
        // Login is asynchronous. Its result arrives through onLogin or onException.
        mLive.startLogin();
    }

    @Override
    public void onLogin() {
        // Runs on the UI thread because it touches views and shares isLogin and mSurface with the
        // surface callback, which runs there too.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLogin = true;
                play();
            }
        });
    }

    @Override
    public void onException(final DWLiveException e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStateTv.setText(getString(R.string.text_live_login_failed, e.getMessage()));
            }
        });
    }

    // 登录成功且画面就绪后开始播放
    private void play() {
        // Returns until both login and surface are ready. For example, if the surface appears
        // first, play() returns here and runs again from onLogin.
        if (!isLogin || mSurface == null || isFinishing()) {
            return;
        }
        // Cleared before start(), so a repeated surface callback cannot start a second playback.
        isLogin = false;
        try {
            mLive.start(mPlayer, mSurface);
            mStateTv.setVisibility(View.GONE);
        } catch (IOException e) {
            mStateTv.setText(getString(R.string.text_live_login_failed, e.getMessage()));
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the texture in a Surface the player can draw into.
        mSurface = new Surface(surface);
        play();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_live_play, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            Intent it = getIntent();
            // Shares the title, description, image and link that came with the launch Intent.
            ShareAgent.gotoShare(this, it.getStringExtra("title"), it.getStringExtra("description"),
                    it.getStringExtra("imageUrl"), it.getStringExtra("url"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The player is released before the live session is torn down.
        mPlayer.release();
        mLive.onDestroy();
        super.onDestroy();
    }
}
