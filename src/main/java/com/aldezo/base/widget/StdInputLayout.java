package com.aldezo.base.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.base.R;

import java.io.File;

/**
 * 评论输入栏：文字输入与发送，老师可切换为按住录音
 */
public class StdInputLayout extends LinearLayout {

    /**
     * Recordings shorter than this, in milliseconds, are deleted and reported as dropped.
     */
    private static final long MIN_VOICE_DURATION = 1000;
    /**
     * onRecording fires about five times per second while recording.
     */
    private static final long RECORDING_TICK = 200;

    public interface VoiceCallback {
        void onRecordStart(MediaRecorder recorder, String targetPath);

        void onRecording(MediaRecorder recorder, String targetPath, long currentDuration);

        void onRecordStop(MediaRecorder recorder, String targetPath, long durationInMills);

        void onRecordError(Exception e);

        /**
         * @return 已有录音权限时为true
         */
        boolean onRequestMic();

        /** 录音太短或被取消 */
        void onRecordDropped();
    }

    public interface ActionListener {
        void onVoiceSend(String voicePath);

        void onTextSend(String text);
    }

    private ImageView mVoiceSwitchIv;
    private EditText mInputEt;
    private TextView mHoldToTalkTv;
    private TextView mSendTv;

    private ActionListener mActionListener;
    private VoiceCallback mVoiceCallback;

    private MediaRecorder mRecorder;
    private String mRecordPath;
    private long mRecordStartAt;

    /**
     * Reposts itself every tick until stopRecord removes it.
     */
    private Runnable mRecordingTick = new Runnable() {
        @Override
        public void run() {
            mVoiceCallback.onRecording(mRecorder, mRecordPath, SystemClock.elapsedRealtime() - mRecordStartAt);
            postDelayed(this, RECORDING_TICK);
        }
    };

    public StdInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_middle);

        mVoiceSwitchIv = new ImageView(context);
        mVoiceSwitchIv.setImageResource(android.R.drawable.ic_btn_speak_now);
        mVoiceSwitchIv.setPadding(padding, padding, padding, padding);
        // Hidden until setVoiceAccessible(true) is called.
        mVoiceSwitchIv.setVisibility(GONE);
        addView(mVoiceSwitchIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mInputEt = new EditText(context);
        addView(mInputEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mHoldToTalkTv = new TextView(context);
        mHoldToTalkTv.setGravity(Gravity.CENTER);
        mHoldToTalkTv.setText(R.string.text_voice_tip);
        mHoldToTalkTv.setPadding(padding, padding, padding, padding);
        mHoldToTalkTv.setVisibility(GONE);
        addView(mHoldToTalkTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mSendTv = new TextView(context);
        mSendTv.setText(R.string.menu_send);
        mSendTv.setPadding(padding, padding, padding, padding);
        addView(mSendTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mSendTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is removed; blank input sends nothing, and the field is
                // not cleared here.
                String text = mInputEt.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    mActionListener.onTextSend(text);
                }
            }
        });
        mVoiceSwitchIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles modes: in voice mode the text field and send button are hidden.
                boolean toVoice = mHoldToTalkTv.getVisibility() != VISIBLE;
                mHoldToTalkTv.setVisibility(toVoice ? VISIBLE : GONE);
                mInputEt.setVisibility(toVoice ? GONE : VISIBLE);
                mSendTv.setVisibility(toVoice ? GONE : VISIBLE);
            }
        });
        mHoldToTalkTv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Sends only when the finger is lifted inside the button; sliding out
                        // before lifting drops the recording.
                        stopRecord(event.getX() >= 0 && event.getX() <= v.getWidth()
                                && event.getY() >= 0 && event.getY() <= v.getHeight());
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // A system cancel always drops the recording.
                        stopRecord(false);
                        return true;
                }
                // Every event is consumed so this view keeps the gesture until UP or CANCEL.
                return true;
            }
        });
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    public void setVoiceCallback(VoiceCallback callback) {
        mVoiceCallback = callback;
        // Clearing the callback also drops any recording in progress.
        if (callback == null) {
            stopRecord(false);
        }
    }

    /**
     * 是否可以发送语音
     */
    public void setVoiceAccessible(boolean accessible) {
        // Turning voice off also returns the bar to text mode.
        mVoiceSwitchIv.setVisibility(accessible ? VISIBLE : GONE);
        if (!accessible) {
            mHoldToTalkTv.setVisibility(GONE);
            mInputEt.setVisibility(VISIBLE);
            mSendTv.setVisibility(VISIBLE);
        }
    }

    /**
     * 发送中，禁止输入
     */
    public void freeze() {
        // Does not stop a recording that is already running.
        mInputEt.setEnabled(false);
        mSendTv.setEnabled(false);
        mVoiceSwitchIv.setEnabled(false);
        mHoldToTalkTv.setEnabled(false);
    }

    public void unFreeze() {
        mInputEt.setEnabled(true);
        mSendTv.setEnabled(true);
        mVoiceSwitchIv.setEnabled(true);
        mHoldToTalkTv.setEnabled(true);
    }

    public EditText getInputEt() {
        return mInputEt;
    }

    private void startRecord() {
        // A second press while recording is ignored, and nothing starts unless the mic check
        // returns true.
        if (mRecorder != null || !mVoiceCallback.onRequestMic()) {
            return;
        }
        // External cache can be null when storage is unavailable; the internal cache is used then.
        File dir = getContext().getExternalCacheDir();
        if (dir == null) {
            dir = getContext().getCacheDir();
        }
        // The timestamp gives each recording its own file.
        mRecordPath = new File(dir, "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        MediaRecorder recorder = new MediaRecorder();
        // MediaRecorder requires this order: source, format, encoder, file, prepare, start.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mRecordPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On failure the file is removed and mRecorder stays null, so the next press can try
            // again.
            recorder.release();
            new File(mRecordPath).delete();
            mVoiceCallback.onRecordError(e);
            return;
        }
        // Set only after start succeeded, so stopRecord never sees a recorder that was not
        // started.
        mRecorder = recorder;
        mRecordStartAt = SystemClock.elapsedRealtime();
        mVoiceCallback.onRecordStart(mRecorder, mRecordPath);
        postDelayed(mRecordingTick, RECORDING_TICK);
    }

    private void stopRecord(boolean send) {
        if (mRecorder == null) {
            return;
        }
        // The tick is removed first so onRecording is never called after the recorder is released.
        removeCallbacks(mRecordingTick);
        MediaRecorder recorder = mRecorder;
        // Cleared before stopping so a repeated UP or CANCEL returns early.
        mRecorder = null;
        // Measured before stop, which can take time.
        long duration = SystemClock.elapsedRealtime() - mRecordStartAt;
        try {
            recorder.stop();
        } catch (Exception e) {
            // 录音时间过短时stop会抛出异常
            send = false;
        } finally {
            recorder.release();
        }
        // Example: an 800 ms recording is dropped even when released inside the button.
        if (!send || duration < MIN_VOICE_DURATION) {
            new File(mRecordPath).delete();
            if (mVoiceCallback != null) {
                mVoiceCallback.onRecordDropped();
            }
            return;
        }
        if (mVoiceCallback != null) {
            // The recorder passed here has already been stopped and released.
            mVoiceCallback.onRecordStop(recorder, mRecordPath, duration);
        }
        // The file is kept; from here the listener owns it.
        mActionListener.onVoiceSend(mRecordPath);
    }
}
