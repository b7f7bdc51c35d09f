/*
 * Publishes the camera to a room. onCreate rebuilds a DWPushConfig from the Intent extras and
 * locks the screen orientation. Once the preview TextureView has a surface, the engine starts the
 * preview and then pushes to the room. Connection and error callbacks write to the state label on
 * the UI thread, and the engine is stopped when the surface goes away and again on destroy.
 */
package com.aldezo.live.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.aldezo.live.R;
import com.bokecc.sdk.mobile.push.DWPushEngine;
import com.bokecc.sdk.mobile.push.core.DWPushConfig;

import java.io.IOException;

/**
 * 推流：显示摄像头预览，按传入的设置推流到所选节点，点停止结束
 */
public class PushActivity extends BaseActivity implements TextureView.SurfaceTextureListener, DWPushEngine.OnPushListener {

    private DWPushEngine mEngine;
    private DWPushConfig mConfig;
    private TextView mStateTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        Intent it = getIntent();
        // Each extra falls back to a default when it is missing. Orientation defaults to 1, which
        // gives portrait.
        mConfig = new DWPushConfig.DWPushConfigBuilder()
                .beauty(it.getBooleanExtra("beauty", false))
                .bitrate(it.getIntExtra("bitrate", 0))
                .cameraType(it.getIntExtra("cameraType", 0))
                .fps(it.getIntExtra("fps", 0))
                .orientation(it.getIntExtra("orientation", 1))
                .videoResolution(it.getIntExtra("videoResolution", 0))
                .rtmpNodeIndex(it.getIntExtra("rtmpNodeIndex", 0))
                .build();
        // A value of 1 locks portrait, and any other value locks landscape.
        setRequestedOrientation(mConfig.orientation == 1
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((TextView) findViewById(R.id.push_title)).setText(it.getStringExtra("title"));
        mStateTv = (TextView) findViewById(R.id.push_state);
        ((TextureView) findViewById(R.id.push_preview)).setSurfaceTextureListener(this);
        findViewById(R.id.push_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping only finishes the activity; onDestroy stops the engine.
                finish();
            }
        });
        mEngine = DWPushEngine.getInstance();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            // The preview must succeed before pushing. A failure is shown through onError and no
            // push is started.
            mEngine.startPreview(surface, mConfig);
        } catch (IOException | RuntimeException e) {
            onError(e.getMessage());
            return;
        }
        // Pushes to the room id from the launch Intent, reporting back through onConnected and
        // onError.
        mEngine.startPush(getIntent().getStringExtra("roomId"), mConfig, this);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Stops the engine as soon as the preview surface is gone. Returning true lets the
        // TextureView release the texture.
        mEngine.stop();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onConnected(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the URL the engine connected to.
                mStateTv.setText(getString(R.string.text_push_on, url));
            }
        });
    }

    @Override
    public void onError(final String desc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStateTv.setText(getString(R.string.text_push_failed, desc));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the engine on destroy as well as in onSurfaceTextureDestroyed.
        mEngine.stop();
        super.onDestroy();
    }
}
