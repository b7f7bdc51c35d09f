package com.aldezo.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.CacheManager;
import com.aldezo.base.module.User;
import com.aldezo.base.task.SavingTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件和图片地址
 */
public class FileUtils {

    /** 上传前压缩图片的最长边 */
    private static final int COMPRESS_MAX_SIDE = 1280;
    /**
     * JPEG quality for compressImage, on the 0 to 100 scale.
     */
    private static final int COMPRESS_QUALITY = 80;

    /**
     * 缩略图地址。服务器只提供原图，缩略图就是原图
     */
    public static String makeImageThumbUrl(String url) {
        return url;
    }

    /**
     * 标准 (高清) 图地址，即原图
     */
    public static String makeImageStandardUrl(String url) {
        return url;
    }

    /**
     * @return 地址或路径的最后一段，不含查询参数
     */
    public static String getNameFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            name = url.substring(url.lastIndexOf('/') + 1);
        }
        return name;
    }

    /**
     * 当前用户下载的课程视频文件 (文件不一定存在)，没有登录时为 null
     */
    public static File getVideoFile(Context context, String ccId, boolean vipOnly) {
        User me = AccountManager.getInstance(context).getMe();
        if (me == null) {
            return null;
        }
        // Each user gets their own video directory, keyed by user id.
        File dir = CacheManager.getInstance(context).getVideoCacheDir(String.valueOf(me.id));
        // VIP-only videos use ".pcm" and others ".mp4", so the same ccId maps to two different
        // files.
        return new File(dir, ccId + (vipOnly ? ".pcm" : ".mp4"));
    }

    public static void copyFileTo(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // An existing dst is overwritten; both streams are closed even when copying fails.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 把图片缩小到最长边不超过 {@value #COMPRESS_MAX_SIDE}，以 JPEG 保存到 dstPath
     */
    public static void compressImage(String srcPath, String dstPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image size; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample until the longest side fits, e.g. 4000 px: 4000/2 = 2000, 4000/4 =
        // 1000, so sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > COMPRESS_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The sample is a power of two, so the result can be well under the limit, e.g. 1000 px
        // rather than 1280.
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // An undecodable source throws IllegalArgumentException; a write failure throws
        // IllegalStateException.
        if (bitmap == null) {
            throw new IllegalArgumentException("can not decode image " + srcPath);
        }
        try {
            OutputStream out = new FileOutputStream(dstPath);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("can not write " + dstPath, e);
        } finally {
            // Recycled on every path, so the bitmap is never usable after this method.
            bitmap.recycle();
        }
    }

    /**
     * 在后台保存图片，结果回调在主线程
     */
    public static void saveBitmap(Bitmap bitmap, String path, SavingTask.Callback callback) {
        // AsyncTask.execute must be called on the main thread for the callbacks to arrive there.
        new SavingTask(new Bitmap[]{bitmap}, new String[]{path}, callback).execute();
    }
}
