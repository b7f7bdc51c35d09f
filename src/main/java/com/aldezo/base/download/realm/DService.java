/*
 * Runs the downloader library inside a bound Android Service, one chapter at a time, and passes
 * its events to a single Callback, which is DManager. The library's listener methods wrap each
 * event in a Message to a main-looper Handler. The Handler drops any status, cancel or progress
 * event whose video id does not match the current chapter, then calls the Callback. download tears
 * down any previous Downloader, builds a new one with free or paid credentials, and writes marker
 * files next to the target.
 */
package com.aldezo.base.download.realm;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.util.HttpUtil;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.Definition;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.Log;
import com.aldezo.key.Key;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DService extends Service implements DownloadListener {

    private final static String TAG = DService.class.getSimpleName();

    /**
     * Message kinds used between the listener methods and mHandler.
     */
    private final static int WHAT_STATUS = 0;
    private final static int WHAT_CANCEL = 1;
    private final static int WHAT_EXCEPTION = 2;
    private final static int WHAT_PROCESS = 3;

    private DBinder mDBinder = new DBinder();
    /**
     * Holds only the current download; it is replaced on each download call.
     */
    private Downloader mDownloader;
    private Callback mCallback;

    @Override
    public DBinder onBind(Intent intent) {
        return mDBinder;
    }

    /**
     * Runs on the main looper, so mChapter changes and Callback calls all happen on the main
     * thread, whatever thread the downloader reports from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_STATUS:

                    if (mCallback != null) {
                        int state = msg.arg1;
                        String id = msg.obj.toString();

                        // Drops events for any video other than the current chapter, such as late
                        // events from a downloader that was replaced.
                        if (id == null || mChapter == null
                                || !id.equals(mChapter.realmGet$cc_id()))
                            return;

                        // Ignores status changes when no user was found when the service was
                        // created.
                        if (mChapter == null || mMe == null) {
                            return;
                        }

                        // downloader status: 100 waiting, 200 downloading, 300 paused, 400 finished
                        switch (state) {
                            case 100:
                                mCallback.onWait(mChapter);
                                break;
                            case 200:
                                mCallback.onStart(mChapter);
                                break;
                            case 300:
                                Log.v(TAG, "onPause happened at DService");
                                mCallback.onPause(mChapter, false);
                                break;
                            case 400:
                                // The chapter is cleared after finishing, so later status events
                                // fail the id check and isDownloading returns false.
                                mCallback.onFinish(mChapter);
                                mChapter = null;
                                break;
                        }
                    }
                    break;
                case WHAT_CANCEL:
                    if (mCallback != null) {
                        String id = msg.obj.toString();

                        // A mismatched id returns here without clearing mChapter, so a cancel for
                        // a replaced video leaves the current download alone.
                        if (id == null || mChapter == null
                                || !id.equals(mChapter.realmGet$cc_id()))
                            return;
                        mCallback.onCancel(mChapter);
                    }
                    mChapter = null;
                    break;
                case WHAT_EXCEPTION:
                    if (mCallback != null) {
                        Exception e = (Exception) msg.obj;
                        // mChapter may already be null here; DManager.onError ignores a null
                        // chapter.
                        mCallback.onError(mChapter, e);
                    }
                    mChapter = null;
                    break;
                case WHAT_PROCESS:

                    if (mCallback != null) {

                        String id = msg.obj.toString();
                        int current = msg.arg1;
                        int total = msg.arg2;
                        long speed = msg.getData().getLong("speed");

                        if (id == null || mChapter == null
                                || !id.equals(mChapter.realmGet$cc_id()))
                            return;
                        // Percentage of bytes done: current 512 of total 2048 gives 25.0. A zero
                        // total leaves it at 0, and a negative result is clamped to 0.
                        float progress = 0;

                        if (total != 0) {
                            progress = ((float) current / total) * 100;
                        }

                        if (progress < 0)
                            progress = 0;

                        mCallback.onProgress(mChapter, current, total, progress, speed);
                    }

                    break;
            }
        }
    };

    /**
     * The chapter being downloaded; set by download and cleared on finish, cancel or exception.
     */
    private DChapter mChapter;
    private User mMe;

    /**
     * The time and byte count of the last forwarded progress event, used to throttle events and
     * work out speed.
     */
    private long lastProcessAt = 0;
    private long lastLength = 0;

    /**
     * Forwards progress at most once every three seconds. Because mills is over 3000, seconds is
     * at least 3 and the division is safe. For example, 4500 ms and 800000 new bytes give seconds
     * 4 and speed 200000 bytes per second.
     */
    @Override
    public void handleProcess(long current, long totalFileSize, String videoId) {

        long currentMillis = System.currentTimeMillis();
        long mills = currentMillis - lastProcessAt;
        if (mills > 3 * 1000) {

            // Current and total are packed into the Message's int fields, the video id into obj,
            // and the speed into the data Bundle.
            Message msg = mHandler.obtainMessage(WHAT_PROCESS, (int) current, (int) totalFileSize, videoId);
            if (msg.getData() == null) {
                msg.setData(new Bundle());
            }

            long seconds = mills / 1000;
            long change = current - lastLength;
            long speed = change / seconds; // byte/second
            msg.getData().putLong("speed", speed);
            Log.v(TAG, "handleProcess l=" + current + " change=" + change + " seconds=" + seconds + " speed=" + speed);
            mHandler.sendMessage(msg);

            lastProcessAt = currentMillis;
            lastLength = current;
        }
    }

    @Override
    public void handleException(DreamwinException exception, int reason) {
        exception.printStackTrace();

        Message msg = mHandler.obtainMessage(WHAT_EXCEPTION, exception);
        mHandler.sendMessage(msg);
    }

    /**
     * Status codes use the same 100/200/300/400 scheme as downloadState and are mapped in
     * mHandler.
     */
    @Override
    public void handleStatus(String videoId, int status) {
        Message msg = mHandler.obtainMessage(WHAT_STATUS, status, 0, videoId);
        mHandler.sendMessage(msg);
    }

    @Override
    public void handleCancel(String videoId) {

        Message msg = mHandler.obtainMessage(WHAT_CANCEL, videoId);
        mHandler.sendMessage(msg);
    }

    /**
     * Reads the signed-in user once, when the service is created.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        mMe = AccountManager.getInstance(this).getMe();

        HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.DETAIL;
    }

    /**
     * Posted to mHandler so that the downloader is swapped on the main thread, in order with the
     * event handling that reads mChapter.
     */
    public void download(final DChapter chapter, final File targetPath) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Pauses the old downloader unless it is already paused, and detaches the listener
                // so that its events stop arriving before reset.
                if (mDownloader != null) {
                    if (mDownloader.getStatus() != 300) {
                        mDownloader.pause();
                    }
                    mDownloader.setDownloadListener(null);
                    mDownloader.reset();
                    mDownloader = null;
                }

                // VIP-only chapters use the paid account's credentials and the others use the free
                // account's; both come from Key.
                if (chapter.isVipOnly()) {
                    Log.v(TAG, "download dispatch vip");
                    mDownloader = new Downloader(targetPath, chapter.realmGet$cc_id(), Key.getCcPayedUserId(DService.this), Key.getCcPayedApiKey(DService.this));
                } else {
                    Log.v(TAG, "download dispatch free");
                    mDownloader = new Downloader(targetPath, chapter.realmGet$cc_id(), Key.getCcFreeUserId(DService.this), Key.getCcFreeApiKey(DService.this));
                }

                mChapter = chapter;
                // Retries up to 5 times with a 60-second timeout and asks for HD definition.
                mDownloader.setReconnectLimit(5);
                mDownloader.setTimeOut(60 * 1000);
                mDownloader.setDownloadDefinition(Definition.HD.getValue());
                mDownloader.setDownloadListener(DService.this);
                mDownloader.start();

                // 防止被media scaning
                File videoRoot = targetPath.getParentFile();
                // The .nomedia marker in the target's parent folder keeps the media scanner out,
                // as the comment above says; failures are only logged.
                if (!videoRoot.exists()) {
                    videoRoot.mkdirs();
                }
                File mediaScanFile = new File(videoRoot, ".nomedia");

                if (!mediaScanFile.exists()) {
                    try {
                        FileWriter writer = new FileWriter(mediaScanFile);
                        writer.write("this file created to avoid system media scan");
                        writer.flush();
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Writes a small file named by the chapter's cc_id next to the video, holding its
                // title and the time that file was opened.
                File dowFile = new File(videoRoot, chapter.realmGet$cc_id());
                try {
                    FileWriter fileWriter = new FileWriter(dowFile);
                    fileWriter.write("title:" + chapter.realmGet$title() + "\n");
                    fileWriter.write("last_modified_at:" + dowFile.lastModified() + "\n");
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Skips chapters that are already paused (status 300). It expects download to have created a
     * downloader first.
     */
    public void pause() {
        if (mDownloader.getStatus() != 300) {
            mDownloader.pause();
        }
    }

    /**
     * True only when the chapter has the current chapter's id and the current chapter's stored
     * state is 200.
     */
    public boolean isDownloading(DChapter chapter) {

        return !(chapter == null || mChapter == null
                || mChapter.realmGet$id() != chapter.realmGet$id()
                || mChapter.realmGet$downloadState() != 200);
    }

    /**
     * Also requires the downloader itself to report status 200. Any exception, such as a
     * downloader that does not exist yet, counts as not downloading.
     */
    public boolean isDownloading() {

        boolean downloading = false;

        try {
            downloading = (mChapter != null
                    && mChapter.realmGet$downloadState() == 200
                    && mDownloader.getStatus() == 200);
        } catch (Exception e) {
            // maybe mDownloader is not inited
        }

        return downloading;
    }

    /**
     * Clears the callback so that messages still queued after destruction do not reach DManager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        setCallback(null);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Returned from onBind so that a client in the same process can call the service directly.
     */
    public class DBinder extends Binder {
        public DService getService() {
            return DService.this;
        }
    }

    /**
     * The event set shared by DService and DManager's listeners. onDelete and onAlbumDelete are
     * raised only by DManager, never by the service.
     */
    public interface Callback {
        void onWait(DChapter chapter);

        void onStart(DChapter chapter);

        void onProgress(DChapter chapter, long current, long total, float progress, long byteInSeconds);

        void onPause(DChapter chapter, boolean isUserPause);

        void onFinish(DChapter chapter);

        void onCancel(DChapter chapter);

        void onDelete(DChapter chapter);

        void onError(DChapter chapter, Exception error);

        void onAlbumDelete(DAlbum album);
    }
}
