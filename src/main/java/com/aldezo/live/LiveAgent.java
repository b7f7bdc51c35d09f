/*
 * Opens the live viewing or replay screen through an implicit Intent, whose action selects the
 * mode, with the room details as string extras. putRoom and start are package-level, so PushAgent
 * builds its Intent with the same extra keys and the same launch rule.
 */
package com.aldezo.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 观看直播或回放
 */
public class LiveAgent {

    /**
     * The receiving screen compares the action to choose between live login and replay login.
     */
    public static final String ACTION_LIVE = "com.aldezo.live.action.live";
    public static final String ACTION_REPLAY = "com.aldezo.live.action.replay";

    public static void startLive(Context context, String userId, String roomId, String viewerName, String password,
                                 String title, String description, String imageUrl, String url) {
        Intent it = new Intent(ACTION_LIVE);
        putRoom(it, userId, roomId, viewerName, password, title, description, imageUrl, url);
        start(context, it);
    }

    public static void startReplay(Context context, String userId, String roomId, String liveId, String playbackId,
                                   String viewerName, String password, String title, String description,
                                   String imageUrl, String url) {
        Intent it = new Intent(ACTION_REPLAY);
        putRoom(it, userId, roomId, viewerName, password, title, description, imageUrl, url);
        // Replay adds the ids of the recorded session on top of the room extras.
        it.putExtra("liveId", liveId);
        it.putExtra("playbackId", playbackId);
        start(context, it);
    }

    /**
     * The viewer or publisher name is stored under the key "name". These keys must match the ones
     * the receiving activities read.
     */
    static void putRoom(Intent it, String userId, String roomId, String name, String password,
                        String title, String description, String imageUrl, String url) {
        it.putExtra("userId", userId);
        it.putExtra("roomId", roomId);
        it.putExtra("name", name);
        it.putExtra("password", password);
        it.putExtra("title", title);
        it.putExtra("description", description);
        it.putExtra("imageUrl", imageUrl);
        it.putExtra("url", url);
    }

    static void start(Context context, Intent it) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }
}
