/*
 * Plays voice comments from a URL, one at a time, through a single MediaPlayer held by a
 * singleton. play() first stops whatever is current, then prepares a new player asynchronously and
 * starts it once it is prepared. Completion, playback error and a failed setDataSource all end in
 * stopPlay(). stopPlay() releases the player, clears both fields and runs the stored onStop
 * callback, so each started clip reaches its callback through this one path.
 */
package com.aldezo.base.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音点评的播放：同一时间只播放一条语音
 */
public class VoiceManager extends AbsManager {

    private static VoiceManager sManager = null;

    public static synchronized VoiceManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new VoiceManager(context.getApplicationContext());
        }
        return sManager;
    }

    /**
     * A non-null mPlayer means a clip is preparing or playing. mOnStop belongs to that clip.
     */
    private MediaPlayer mPlayer = null;
    private Runnable mOnStop = null;

    private VoiceManager(Context context) {
        super(context);
    }

    /**
     * 播放 url 的语音，先停止正在播放的那一条
     *
     * @param onStop 这条语音停止（播完、出错或 {@link #stopPlay()}）时执行
     */
    public void play(String url, Runnable onStop) {
        // Stopping first runs the previous clip's onStop before the new one is stored, so the old
        // callback is not overwritten unrun.
        stopPlay();
        mOnStop = onStop;
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlay();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A bad URL ends the clip here, so onStop still runs.
            stopPlay();
        }
    }

    /**
     * Returns true from play() onward, including while the clip is still preparing.
     */
    public boolean isPlaying() {
        return mPlayer != null;
    }

    public void stopPlay() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.release();
        // The fields are cleared before onStop runs, so a callback that calls stopPlay again
        // returns early, and one that calls play starts fresh.
        mPlayer = null;
        Runnable onStop = mOnStop;
        mOnStop = null;
        onStop.run();
    }
}
