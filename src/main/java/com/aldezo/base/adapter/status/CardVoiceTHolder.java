package com.aldezo.base.adapter.status;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.module.status.AdvancedComment;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 老师点评卡片中老师的语音，点击播放，再点击停止
 */
public class CardVoiceTHolder extends AbsViewHolder<CardVoiceTDelegate> {

    private TextView mVoiceTv = (TextView) findViewById(R.id.card_voice_t_btn);

    private MediaPlayer mPlayer;

    public CardVoiceTHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, CardVoiceTDelegate cardVoiceTDelegate, int position, DelegateAdapter adapter) {
        final AdvancedComment comment = cardVoiceTDelegate.getSource();
        mVoiceTv.setText(context.getString(R.string.text_voice_tip) + " " + comment.voice_length + "\"");
        mVoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    stop();
                } else {
                    play(comment.voice_content);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(Context context) {
        super.onViewRecycled(context);
        stop();
    }

    private void play(String url) {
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
                stop();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                return true;
            }
        });
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            mVoiceTv.setSelected(true);
        } catch (Exception e) {
            stop();
        }
    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mVoiceTv.setSelected(false);
    }
}
