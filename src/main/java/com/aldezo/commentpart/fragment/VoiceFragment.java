/*
 * Records one voice clip in a dialog and hands it to the parent ChatInputFragment's dispatcher.
 * The round button starts a MediaRecorder into a new .m4a file in the app cache directory, and the
 * next tap stops it. While recording, a ticker shows the elapsed seconds. OK or Cancel then passes
 * the file path on. mRecorder and mPath carry the state between taps: a non-null recorder means a
 * recording is running, and a non-null path means a finished clip that still belongs to this
 * dialog. The buttons, cancel and view teardown all go through stopRecord, and finishRecord either
 * hands the file off or deletes it.
 */
package com.aldezo.commentpart.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.commentpart.R;

import java.io.File;
import java.io.IOException;

/**
 * 录音面板: 点按钮开始/结束录音, 然后使用或放弃这段语音. 由{@link ChatInputFragment}弹出,
 * 结果交给它的{@link VoiceDispatcher}
 */
public class VoiceFragment extends AppCompatDialogFragment {

    /**
     * Receives the finished clip. onUse takes over the file, while after onGiveUp the file is
     * deleted by finishRecord.
     */
    public interface VoiceDispatcher {
        void onGiveUp(String voicePath);

        /**
         * @param duration 录音时长(毫秒)
         */
        void onUse(String voicePath, int duration);
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;

    private TextView mTimeTv;
    private ImageView mRecordBtn;
    private Button mUseBtn;

    /**
     * Non-null only between a successful start() and stopRecord, so the record button uses it to
     * choose between starting and stopping.
     */
    private MediaRecorder mRecorder = null;
    /**
     * Path of the current clip. It is cleared once the clip is handed to onUse or deleted, so
     * deleteRecord never removes a file the dispatcher now holds.
     */
    private String mPath = null;
    /**
     * Uses the elapsedRealtime clock, so the measured length is unaffected by wall-clock changes.
     */
    private long mStartTime = 0;
    /**
     * Length of the last recording in milliseconds, passed to onUse.
     */
    private int mDuration = 0;

    private Handler mHandler = new Handler();
    /**
     * Refreshes the time label every 500 ms while recording, and keeps reposting itself until
     * stopRecord removes it.
     */
    private Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            showTime((int) (SystemClock.elapsedRealtime() - mStartTime));
            mHandler.postDelayed(this, 500);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built in code: time label, record button, then a row with Cancel and OK.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        mTimeTv = new TextView(inflater.getContext());
        root.addView(mTimeTv);

        mRecordBtn = new ImageView(inflater.getContext());
        mRecordBtn.setImageResource(android.R.drawable.ic_btn_speak_now);
        root.addView(mRecordBtn);

        LinearLayout actions = new LinearLayout(inflater.getContext());
        actions.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(actions);

        Button giveUpBtn = new Button(inflater.getContext());
        giveUpBtn.setText(R.string.text_std_cancel);
        giveUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any running recording first, so the clip is complete before it is
                // discarded and deleted.
                finishRecord(false);
                dismiss();
            }
        });
        actions.addView(giveUpBtn);

        mUseBtn = new Button(inflater.getContext());
        mUseBtn.setText(R.string.text_std_ok);
        // Stays disabled until a recording stops with a usable file.
        mUseBtn.setEnabled(false);
        mUseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRecord(true);
                dismiss();
            }
        });
        actions.addView(mUseBtn);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTime(0);
        mRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running recorder means this tap stops it. Otherwise recording starts, asking
                // for the microphone permission first if it is missing.
                if (mRecorder != null) {
                    stopRecord();
                } else if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    startRecord();
                } else {
                    // The fragment's own requestPermissions, so the result comes back to this
                    // fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is asked for, so the first result decides. On denial nothing happens
        // and the user can tap again.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog discards the clip the same way as the Cancel button.
        finishRecord(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the recorder and the ticker when the view goes away. The clip path is left as it
        // is.
        stopRecord();
    }

    private void startRecord() {
        // 重新录音时放弃上一段
        deleteRecord();
        // A millisecond timestamp gives each recording its own file name in the cache directory.
        mPath = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a")
                .getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mPath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            mPath = null;
            Toast.makeText(getContext(), R.string.toast_record_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mRecordBtn.setImageResource(android.R.drawable.ic_media_pause);
        // Keeping OK disabled while recording stops an unfinished file from being handed out.
        mUseBtn.setEnabled(false);
        mHandler.post(mTickRunnable);
    }

    private void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // Duration is measured before stop(). For example, starting at 10000 and stopping at 13400
        // elapsed ms gives 3400 ms, shown as 3".
        mDuration = (int) (SystemClock.elapsedRealtime() - mStartTime);
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时没有数据
            e.printStackTrace();
            // Dropping the path leaves OK disabled and makes finishRecord hand nothing to the
            // dispatcher.
            mPath = null;
        }
        mRecorder.release();
        mRecorder = null;
        mHandler.removeCallbacks(mTickRunnable);
        // Skips the UI updates when no view exists.
        if (getView() != null) {
            showTime(mDuration);
            mRecordBtn.setImageResource(android.R.drawable.ic_btn_speak_now);
            mUseBtn.setEnabled(mPath != null);
        }
    }

    /**
     * 结束录音, 把录音交给dispatcher使用或放弃
     */
    private void finishRecord(boolean use) {
        stopRecord();
        if (mPath == null) {
            return;
        }
        // The dispatcher is read from the parent fragment at the moment the clip is finished.
        VoiceDispatcher dispatcher = ((ChatInputFragment) getParentFragment()).mVoiceDispatcher;
        if (use && dispatcher != null) {
            dispatcher.onUse(mPath, mDuration);
            // Clearing the path hands the file to the dispatcher, so a later deleteRecord leaves
            // it in place.
            mPath = null;
        } else {
            if (dispatcher != null) {
                dispatcher.onGiveUp(mPath);
            }
            // Also reached when use is true but no dispatcher is set, so the file is deleted
            // instead of staying in the cache.
            deleteRecord();
        }
    }

    private void deleteRecord() {
        if (mPath != null) {
            new File(mPath).delete();
            mPath = null;
        }
    }

    private void showTime(int millis) {
        // Shows whole seconds with a trailing quote mark, so 2999 ms shows as 2".
        mTimeTv.setText(millis / 1000 + "\"");
    }
}
