/*
 * Binds a voice comment to a button labelled with the tip text and the voice length. The button's
 * selected state serves as the playing flag. The click handler reads and sets it, VoiceManager's
 * completion Runnable clears it, and onViewRecycled checks it.
 */
package com.aldezo.base.adapter.status;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.manager.VoiceManager;
import com.aldezo.base.module.status.AdvancedComment;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 老师点评卡片中老师的语音，点击播放，再点击停止
 */
public class CardVoiceTHolder extends AbsViewHolder<CardVoiceTDelegate> {

    private TextView mVoiceTv = (TextView) findViewById(R.id.card_voice_t_btn);

    public CardVoiceTHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, CardVoiceTDelegate cardVoiceTDelegate, int position, DelegateAdapter adapter) {
        final AdvancedComment comment = cardVoiceTDelegate.getSource();
        // The label is the tip string, a space, voice_length and a double quote; for example, a
        // length of 12 ends with 12".
        mVoiceTv.setText(context.getString(R.string.text_voice_tip) + " " + comment.voice_length + "\"");
        mVoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceManager manager = VoiceManager.getInstance(v.getContext());
                // When selected, the tap only asks VoiceManager to stop, and this branch leaves
                // the flag alone.
                if (mVoiceTv.isSelected()) {
                    manager.stopPlay();
                } else {
                    // The flag is set before playback starts, so a second tap during playback
                    // takes the stop branch.
                    mVoiceTv.setSelected(true);
                    manager.play(comment.voice_content, new Runnable() {
                        @Override
                        public void run() {
                            mVoiceTv.setSelected(false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewRecycled(Context context) {
        super.onViewRecycled(context);
        // Recycling a row whose button is still selected stops the playback, so the audio does not
        // go on for a row that is no longer shown.
        if (mVoiceTv.isSelected()) {
            VoiceManager.getInstance(context).stopPlay();
        }
    }
}
