// Stand-in for the CC live SDK's com.bokecc.sdk.mobile.live.DWLive: a viewer joins a live room. CC's live service
// is the stand-in backend here (AbsManager.getBaseUrl(), /cc/live/login): it refuses a wrong room or password and
// answers the room's stream, which start() plays on a DWLivePlayer (the framework's MediaPlayer).
package com.bokecc.sdk.mobile.live;

import android.media.MediaPlayer;
import android.view.Surface;

import com.aldezo.base.manager.AbsManager;
import com.bokecc.sdk.mobile.live.exception.DWLiveException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class DWLive {

    private static DWLive sInstance;

    private DWLiveLoginListener mListener;
    private String mQuery;
    private String mStream;

    protected DWLive() {
    }

    public static synchronized DWLive getInstance() {
        if (sInstance == null) {
            sInstance = new DWLive();
        }
        return sInstance;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, String userId, String roomId, String viewerName,
                                     String password) {
        setLogin(listener, userId, roomId, viewerName, password, "", "");
    }

    protected void setLogin(DWLiveLoginListener listener, String userId, String roomId, String viewerName,
                            String password, String liveId, String recordId) {
        mListener = listener;
        mQuery = "userid=" + encode(userId) + "&roomid=" + encode(roomId) + "&viewername=" + encode(viewerName)
                + "&viewertoken=" + encode(password) + "&liveid=" + encode(liveId) + "&recordid=" + encode(recordId);
    }

    /**
     * Logs in on a worker thread; the listener hears the answer on that thread, as from the SDK.
     */
    public void startLogin() {
        final DWLiveLoginListener listener = mListener;
        final String url = AbsManager.getBaseUrl() + "/cc/live/login?" + mQuery;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject answer = new Gson().fromJson(read(url), JsonObject.class);
                    JsonObject option = answer.getAsJsonObject("option");
                    if (!"0".equals(option.get("status").getAsString())) {
                        listener.onException(new DWLiveException(option.get("message").getAsString()));
                        return;
                    }
                    mStream = answer.getAsJsonObject("data").get("stream").getAsString();
                    listener.onLogin();
                } catch (IOException | RuntimeException e) {
                    listener.onException(new DWLiveException(e.toString()));
                }
            }
        }, "DWLive").start();
    }

    /**
     * Plays the stream of the room logged in to on the surface; it starts once prepared.
     */
    public void start(DWLivePlayer player, Surface surface) throws IOException {
        player.setSurface(surface);
        player.setDataSource(mStream);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.prepareAsync();
    }

    /**
     * Leaves the room or replay: forgets the listener and the stream, so the SDK keeps no screen.
     */
    public void onDestroy() {
        mListener = null;
        mStream = null;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
