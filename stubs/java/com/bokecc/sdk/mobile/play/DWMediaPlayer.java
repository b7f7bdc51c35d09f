// Stand-in for the CC video SDK's com.bokecc.sdk.mobile.play.DWMediaPlayer: the framework MediaPlayer, given
// either a downloaded file or a CC video id. The CC play service is not reachable here: an online video is set
// as the data source "bokecc://video/<videoId>?siteid=<userId>" (a Robolectric test registers media info for that).
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class DWMediaPlayer extends MediaPlayer {

    public static final int HIGH_DEFINITION = 20;

    private String dataSource;

    /**
     * The stand-in has one definition per video.
     */
    public void setDefaultDefinition(int definition) {
    }

    /**
     * The stand-in reads a downloaded file directly, without the DRM server's local stream.
     */
    public void setDRMServerPort(int port) {
    }

    /**
     * apiKey and context are ignored, since no play info is requested.
     */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
        dataSource = "bokecc://video/" + videoId + "?siteid=" + userId;
    }

    public void setDRMVideoPath(String path, Context context) throws IOException {
        dataSource = path;
    }

    /**
     * Like the SDK, the video is looked up when preparing: the data source is set here, and a failure
     * to set it is thrown from here.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        try {
            setDataSource(dataSource);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open " + dataSource, e);
        }
        super.prepareAsync();
    }
}
