/*
 * Singleton that hands out cache directories under app-specific external storage. It falls back to
 * internal files when external storage is unavailable, and creates each directory when it is
 * requested.
 */
package com.aldezo.base.manager;

import android.content.Context;

import java.io.File;

/**
 * 本地缓存目录：图片和离线视频
 */
public class CacheManager extends AbsManager {

    private static CacheManager sManager = null;

    public static synchronized CacheManager getInstance(Context context) {
        if (sManager == null) {
            // Only the application context is kept, so the long-lived singleton does not hold on
            // to an activity.
            sManager = new CacheManager(context.getApplicationContext());
        }
        return sManager;
    }

    private CacheManager(Context context) {
        super(context);
    }

    private File getRootDir() {
        File root = getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback.
        return root != null ? root : getContext().getFilesDir();
    }

    private File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @return 高清图片、压缩后待上传图片的目录
     */
    public File getMyImageCacheDir() {
        return ensureDir(new File(getRootDir(), "image"));
    }

    /**
     * @return 某个用户下载的视频的目录
     */
    public File getVideoCacheDir(String userId) {
        // Example: user id "42" gives root/video/42, and mkdirs creates the video directory as
        // well.
        return ensureDir(new File(new File(getRootDir(), "video"), userId));
    }
}
