/*
 * Collects live-stream settings (orientation, camera, resolution, beauty filter, bitrate, frame
 * rate) from radio groups, a switch and two seek bars into member fields, and runs an RTMP node
 * speed test to show a server name. startPush asks for storage, camera and audio permissions;
 * startUpload then uploads the cover image named in the intent, creates a live entry with the
 * uploaded file, builds a DWPushConfig from the stored fields and hands it with the new live's
 * details to the live PushAgent before finishing. Seek bars hold offsets from each minimum, and
 * the value setters add the minimum back.
 */
package com.aldezo.meishuquan.activity.live;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bokecc.sdk.mobile.push.core.DWPushConfig;
import com.bokecc.sdk.mobile.push.entity.SpeedRtmpNode;
import com.bokecc.sdk.mobile.push.tools.DWRtmpNodeTool;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.LiveManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.Attachment;
import com.aldezo.base.module.LiveNew;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.task.Uploader;
import com.aldezo.live.PushAgent;
import com.aldezo.live.activity.BaseActivity;
import com.aldezo.meishuquan.R;
import com.nulldreams.notify.toast.ToastCenter;

import java.util.ArrayList;

public class PushConfigActivity extends BaseActivity {

    private final static String TAG = PushConfigActivity.class.getSimpleName();

    private RadioGroup mOrientationGroup;

    private RadioGroup mCameraGroup;

    private RadioGroup mResolutionGroup;

    private SwitchCompat mBeautySwitch;

    private AppCompatTextView mServerTv;

    private AppCompatTextView mBitTv;

    private AppCompatTextView mFpsTv;

    private AppCompatSeekBar mBitBar;

    private AppCompatSeekBar mFpsBar;

    /**
     * Bounds for bitrate and frame rate; the bars store the distance from the minimum, so bitrate
     * 550 sits at progress 150 and 16 fps at progress 6.
     */
    private final static int BIT_MIN = 400;
    private final static int BIT_MAX = 800;
    private final static int FPS_MIN = 10;
    private final static int FPS_MAX = 30;

    /**
     * Defaults: bitrate 550, 16 fps, portrait (1), self-facing camera (1), 360p (0), first server;
     * mBeautyEnable is replaced by the switch state in onCreate.
     */
    private int mBitValue = 550;
    private int mFpsValue = 16;
    private int mOrientationValue = 1;
    private int mCameraValue = 1;
    private int mResolutionValue = 0;
    private int mServerIndex = 0;
    private boolean mBeautyEnable = false;

    /**
     * One listener serves both bars and dispatches by view id; fromUser is ignored, so
     * programmatic setProgress calls that change the value also update the fields and labels.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == mBitBar.getId()) {
                setBitValue(progress);
            } else if (seekBar.getId() == mFpsBar.getId()) {
                setFpsValue(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * One listener serves all three groups and dispatches by group id; any other group id is
     * ignored.
     */
    private RadioGroup.OnCheckedChangeListener mCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getId()) {
                case R.id.orientation_group:
                    setOrientation(checkedId);
                    break;
                case R.id.camera_group:
                    setCamera(checkedId);
                    break;
                case R.id.resolution_group:
                    setResolution(checkedId);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_config);
        actionbarBackEnable(R.id.toolbar);

        mOrientationGroup = (RadioGroup) findViewById(R.id.orientation_group);
        mCameraGroup = (RadioGroup) findViewById(R.id.camera_group);
        mResolutionGroup = (RadioGroup) findViewById(R.id.resolution_group);

        mOrientationGroup.setOnCheckedChangeListener(mCheckedListener);
        mCameraGroup.setOnCheckedChangeListener(mCheckedListener);
        mResolutionGroup.setOnCheckedChangeListener(mCheckedListener);

        mBitTv = (AppCompatTextView) findViewById(R.id.bitrate_progress);
        mFpsTv = (AppCompatTextView) findViewById(R.id.fps_progress);
        mServerTv = (AppCompatTextView) findViewById(R.id.server_value);

        mBitBar = (AppCompatSeekBar) findViewById(R.id.bitrate_bar);
        mFpsBar = (AppCompatSeekBar) findViewById(R.id.fps_bar);

        // Listeners are attached before the initial progress is set, so setBitProgress and
        // setFpsProgress trigger setBitValue and setFpsValue and the labels show the defaults.
        mBitBar.setOnSeekBarChangeListener(mSeekListener);
        mFpsBar.setOnSeekBarChangeListener(mSeekListener);

        setBitProgress(mBitValue);
        setFpsProgress(mFpsValue);

        mBeautySwitch = (SwitchCompat) findViewById(R.id.beauty_switch);
        // Takes the switch's initial checked state so mBeautyEnable matches what the screen shows
        // even if the user never toggles it.
        mBeautyEnable = mBeautySwitch.isChecked();
        mBeautySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mBeautyEnable = isChecked;
            }
        });

        // On finish, the measured nodes are logged, stored in mNodes and the node at mServerIndex
        // is shown; onError leaves mNodes null, so setNode never changes the server label.
        DWRtmpNodeTool.testSpeedForRtmpNodes(new DWRtmpNodeTool.OnTestSpeedFinishListener() {
            @Override
            public void onFinish(ArrayList<SpeedRtmpNode> speedRtmpNodes) {
                for (SpeedRtmpNode node : speedRtmpNodes) {
                    Log.v(TAG, "onFinish " + node.getRtmpPath() + " " + node.getDesc() + " " + node.getConnectTime());
                }
                mNodes = speedRtmpNodes;
                setNode(mServerIndex);

                findViewById(R.id.server_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            @Override
            public void onError(String desc) {
            }
        });
    }

    /**
     * Does nothing while mNodes is null. The index must lie within mNodes, otherwise get throws
     * inside the posted Runnable; the label update goes through runOnUiThread so the TextView is
     * touched on the main thread whatever thread calls this.
     */
    private void setNode(final int index) {
        if (null != mNodes) {
            mServerIndex = index;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mServerTv.setText(mNodes.get(index).getDesc());
                }
            });
        }
    }

    /**
     * Turns bar progress into a bitrate, e.g. progress 150 + BIT_MIN 400 = 550, and shows it in
     * the label.
     */
    private void setBitValue(int progress) {
        mBitValue = progress + BIT_MIN;
        mBitTv.setText(getString(R.string.text_bitrate_n, mBitValue));
    }

    /**
     * Inverse of setBitValue: bitrate 550 becomes progress 150.
     */
    private void setBitProgress(int bitValue) {
        mBitBar.setProgress(bitValue - BIT_MIN);
    }

    /**
     * Turns bar progress into a frame rate, e.g. progress 6 + FPS_MIN 10 = 16 fps.
     */
    private void setFpsValue(int progress) {
        mFpsValue = progress + FPS_MIN;
        mFpsTv.setText(getString(R.string.text_fps_n, mFpsValue));
    }

    /**
     * Inverse of setFpsValue: 16 fps becomes progress 6.
     */
    private void setFpsProgress(int fpsValue) {
        mFpsBar.setProgress(fpsValue - FPS_MIN);
    }

    /**
     * Portrait maps to 1, landscape to 0; any other id leaves the value unchanged.
     */
    private void setOrientation(int checkedId) {
        switch (checkedId) {
            case R.id.orientation_port:
                mOrientationValue = 1;
                break;
            case R.id.orientation_land:
                mOrientationValue = 0;
                break;
        }
    }

    /**
     * Self-facing maps to 1, front to 0; any other id leaves the value unchanged.
     */
    private void setCamera(int checkedId) {
        switch (checkedId) {
            case R.id.camera_self_face:
                mCameraValue = 1;
                break;
            case R.id.camera_front:
                mCameraValue = 0;
                break;
        }
    }

    /**
     * 360p, 480p and 720p map to 0, 1 and 2; any other id leaves the value unchanged.
     */
    private void setResolution(int checkedId) {
        switch (checkedId) {
            case R.id.resolution_360p:
                mResolutionValue = 0;
                break;
            case R.id.resolution_480p:
                mResolutionValue = 1;
                break;
            case R.id.resolution_720p:
                mResolutionValue = 2;
                break;
        }
    }

    /**
     * The upload starts only once all three permissions are granted; a denial shows a toast naming
     * the refused permission.
     */
    public void startPush(View view) {
        askForPermissions(new OnPermissionCallback() {
            @Override
            public void onGranted() {
                startUpload();
            }

            @Override
            public void onDenied(String permission) {
                ToastCenter.with(PushConfigActivity.this)
                        .text(R.string.toast_need_permission, permission)
                        .showShort();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Null until the speed test in onCreate finishes.
     */
    private ArrayList<SpeedRtmpNode> mNodes = null;

    /**
     * Reads title, description and cover image path from the launching intent; missing extras are
     * passed on as null.
     */
    public void startUpload() {
        final String title = getIntent().getStringExtra("title");
        final String description = getIntent().getStringExtra("description");
        String path = getIntent().getStringExtra("picPath");
        Log.v(TAG, "startUpload title=" + title + " description=" + description + " path=" + path);
        // The image at path is uploaded as an image under "cc/pic_url/"; the callback then creates
        // the live entry or reports the failure.
        Uploader.callbackWith(new RequestCallback<Attachment>() {
            @Override
            public void callback(ReturnInfo<Attachment> info, String tag) {
                Log.v(TAG, "startUpload callback " + info.isSuccess() + " " + (info.getData() == null ? null : info.getData().file));
                if (info.isSuccess()) {
                    try {
                        // The server gets the inverse of the config value: portrait (1) is sent as
                        // 0 and landscape (0) as 1, while DWPushConfig below receives
                        // mOrientationValue as is.
                        int orientation = mOrientationValue == 0 ? 1 : 0;
                        // If createLive throws NotLoginException it is only logged, and no live
                        // entry is created.
                        LiveManager.getInstance(PushConfigActivity.this).createLive(title,
                                description,
                                info.getData().file,
                                orientation,
                                new RequestCallback<LiveNew>() {
                                    @Override
                                    public void callback(ReturnInfo<LiveNew> info, String tag) {
                                        if (info.isSuccess()) {
                                            LiveNew liveNew = info.getData();
                                            // Built from the fields as they are when this response
                                            // arrives, not when startPush was tapped; the node
                                            // index is fixed at 0.
                                            DWPushConfig config = new DWPushConfig.DWPushConfigBuilder()
                                                    .beauty(mBeautyEnable)
                                                    .bitrate(mBitValue)
                                                    .cameraType(mCameraValue)
                                                    .fps(mFpsValue)
                                                    .orientation(mOrientationValue)
                                                    .videoResolution(mResolutionValue)
                                                    .rtmpNodeIndex(0)
                                                    .build();

                                            // With no current user nothing is started and the
                                            // activity stays open.
                                            User user = AccountManager.getInstance(PushConfigActivity.this).getMe();
                                            if (null != user) {
                                                PushAgent.startPush(PushConfigActivity.this,
                                                        "YOUR_CC_USER_ID",
                                                        liveNew.cc_id,
                                                        user.nickname,
                                                        liveNew.publisherpass,
                                                        liveNew.title,
                                                        liveNew.description,
                                                        liveNew.getImageUrl(PushConfigActivity.this),
                                                        liveNew.getUrl(PushConfigActivity.this),
                                                        config);
                                                // Closes this settings screen only after the push
                                                // has been handed off.
                                                finish();
                                            }
                                        }
                                    }
                                });
                    } catch (AccountManager.NotLoginException e) {
                        e.printStackTrace();
                        Log.v(TAG, "startUpload catch ");
                    }
                } else {
                    // A failed image upload shows the server message in a toast and the screen
                    // stays open.
                    Toast.makeText(PushConfigActivity.this, getString(R.string.text_live_img_upload_failed, info.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }
        }).from(path)
                .to("cc/pic_url/")
                .type(Uploader.TYPE_IMAGE)
                .start();
    }
}
