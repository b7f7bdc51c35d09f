package com.aldezo.base.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 在后台把 Bitmap 保存成文件，格式按扩展名 (png、webp，其余 jpeg)
 */
public class SavingTask extends AsyncTask<Void, Integer, List<String>> {

    /**
     * mPaths must have at least as many entries as mBitmaps; index i of one matches index i of the
     * other.
     */
    private Bitmap[] mBitmaps;
    private String[] mPaths;
    private Callback mCallback;
    private Exception mException = null;

    /**
     * @param bitmaps 要保存的图片，和 paths 一一对应
     */
    public SavingTask(Bitmap[] bitmaps, String[] paths, Callback callback) {
        mBitmaps = bitmaps;
        mPaths = paths;
        mCallback = callback;
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        List<String> saved = new ArrayList<>();
        try {
            // Stops at the first file that fails; files written before it stay on disk.
            for (int i = 0; i < mBitmaps.length; i++) {
                save(mBitmaps[i], mPaths[i]);
                saved.add(mPaths[i]);
                // Reports files done and the total, e.g. (2, 5) after the second of five.
                publishProgress(i + 1, mBitmaps.length);
            }
        } catch (IOException e) {
            // Only IOException is caught here; the callback then gets onException, and the list of
            // files already written is not passed on.
            mException = e;
        }
        return saved;
    }

    private void save(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        String lower = path.toLowerCase();
        // The extension check ignores case, e.g. "A.PNG" is saved as PNG; anything else, even
        // ".gif", is written as JPEG.
        Bitmap.CompressFormat format = lower.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : lower.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        OutputStream out = new FileOutputStream(file);
        try {
            // Quality 100; PNG is lossless and ignores this value.
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("can not compress bitmap to " + path);
            }
        } finally {
            // Closed even when compress fails; the partly written file is left in place.
            out.close();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mCallback.onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(List<String> paths) {
        if (mException != null) {
            mCallback.onException(mException);
        } else {
            mCallback.onSuccess(paths);
        }
    }

    public interface Callback {
        void onSuccess(List<String> paths);

        void onProgress(int saved, int total);

        void onException(Exception e);
    }
}
