// Stand-in for the CC live SDK's com.bokecc.sdk.mobile.live.DWLivePlayer: the player of a live or a replay, here the
// framework's MediaPlayer.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.media.MediaPlayer;

public class DWLivePlayer extends MediaPlayer {

    public DWLivePlayer(Context context) {
    }
}
