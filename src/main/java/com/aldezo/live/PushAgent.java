/*
 * Opens the publishing screen with the room extras plus each push setting copied out of the
 * DWPushConfig as a separate primitive extra. PushActivity rebuilds the config from these same
 * keys.
 */
package com.aldezo.live;

import android.content.Context;
import android.content.Intent;

import com.bokecc.sdk.mobile.push.core.DWPushConfig;

/**
 * 开始推流直播
 */
public class PushAgent {

    public static final String ACTION_PUSH = "com.aldezo.live.action.push";

    public static void startPush(Context context, String userId, String roomId, String publisherName,
                                 String publisherPass, String title, String description, String imageUrl, String url,
                                 DWPushConfig config) {
        Intent it = new Intent(ACTION_PUSH);
        // The publisher name and password travel under the shared "name" and "password" keys.
        LiveAgent.putRoom(it, userId, roomId, publisherName, publisherPass, title, description, imageUrl, url);
        it.putExtra("beauty", config.beauty);
        it.putExtra("bitrate", config.bitrate);
        it.putExtra("cameraType", config.cameraType);
        it.putExtra("fps", config.fps);
        it.putExtra("orientation", config.orientation);
        it.putExtra("videoResolution", config.videoResolution);
        it.putExtra("rtmpNodeIndex", config.rtmpNodeIndex);
        LiveAgent.start(context, it);
    }
}
