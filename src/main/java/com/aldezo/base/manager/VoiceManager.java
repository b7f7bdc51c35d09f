package com.aldezo.base.manager;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放语音点评 (MediaPlayer)，同一时间只播放一段语音
 */
public class VoiceManager extends AbsManager {

    private static VoiceManager sManager = null;

    public static synchronized VoiceManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new VoiceManager(context.getApplicationContext());
        }
        return sManager;
    }

    private MediaPlayer mPlayer = null;
    private MediaPlayer.OnCompletionListener mCompletionListener = null;

    private VoiceManager(Context context) {
        super(context);
    }

    /**
     * 播放一段语音 (url 或本地路径)，会先停止正在播放的语音
     *
     * @param listener 播放结束或被停止时回调，可以为 null
     */
    public void play(String source, MediaPlayer.OnCompletionListener listener) throws IOException {
        stopPlay();
        mPlayer = new MediaPlayer();
        mCompletionListener = listener;
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
            }
        });
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlay();
                return true;
            }
        });
        try {
            mPlayer.setDataSource(source);
        } catch (IOException e) {
            stopPlay();
            throw e;
        }
        mPlayer.prepareAsync();
    }

    public boolean isPlaying() {
        return mPlayer != null;
    }

    public void stopPlay() {
        if (mPlayer == null) {
            return;
        }
        MediaPlayer player = mPlayer;
        MediaPlayer.OnCompletionListener listener = mCompletionListener;
        mPlayer = null;
        mCompletionListener = null;
        try {
            player.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        player.release();
        if (listener != null) {
            listener.onCompletion(player);
        }
    }
}
