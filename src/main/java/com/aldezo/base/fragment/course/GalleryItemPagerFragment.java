/*
 * Shows one painting in a zoomable view: the item's picture URL is first loaded through Glide as a
 * bitmap, and loadHdImage later swaps in a high-definition file found in the image cache directory
 * or downloaded into it. mHdFile, mThumbBmp and isHdShowing are shared by display and saving, and
 * showImageFromFile is the single path that puts a file on screen and notifies the listener.
 * Saving runs showMore, then tryToSave for the storage permission, then doSave, which copies the
 * HD file, writes the held bitmap, or downloads the picture URL, in that order of preference.
 */
package com.aldezo.base.fragment.course;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.fragment.BaseFragment;
import com.aldezo.base.manager.CacheManager;
import com.aldezo.base.module.course.Painting;
import com.aldezo.base.task.Downloader;
import com.aldezo.base.task.SavingTask;
import com.aldezo.base.task.SimpleProgressFileCallback;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.common.Callback;

public class GalleryItemPagerFragment extends BaseFragment {

    private static final String TAG = GalleryItemPagerFragment.class.getSimpleName();

    private SubsamplingScaleImageView mScaleImageView = null;
    private TextView mProgressTv = null;
    /**
     * Set only after the HD image is found in the cache directory or finished downloading, and
     * checked for existence before each reuse.
     */
    private File mHdFile = null;
    private AsyncTask mLoadHdTask = null;
    /**
     * Becomes true once any file has been shown through showImageFromFile and is never reset here,
     * so later loadHdImage calls do nothing.
     */
    private boolean isHdShowing = false;
    private GalleryPagerListener mGalleryPagerListener = null;
    private Painting mGalleryItem;
    /**
     * Last bitmap delivered by Glide; doSave writes it directly instead of fetching the picture
     * again.
     */
    private Bitmap mThumbBmp = null;
    /**
     * Handle of the save download only, so onDestroy can cancel it.
     */
    private Callback.Cancelable mCancelable = null;

    private ProgressBar mPb;

    private TextView mDescTv;

    /**
     * Before onViewCreated binds mPb, loadImage returns without loading, so the item is only
     * stored and the load happens again once the view exists.
     */
    public void setGalleryItem(Painting item) {
        mGalleryItem = item;
        if (mGalleryItem != null) {
            loadImage(mGalleryItem.pic_url);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the third argument has no effect and the view is returned unattached,
        // which is what a fragment must hand back.
        return inflater.inflate(R.layout.fragment_gallery_pager, null, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScaleImageView = (SubsamplingScaleImageView) view.findViewById(R.id.gallery_pager_iv);
        // Double tap zooms over 500 ms and pinch zoom stops at three times the fitted scale.
        mScaleImageView.setDoubleTapZoomDuration(500);
        mScaleImageView.setMaxScale(3.0F);
        mScaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGalleryPagerListener != null) {
                    mGalleryPagerListener.onImageClick(v);
                }
            }
        });
        mProgressTv = (TextView) view.findViewById(R.id.gallery_pager_progress);

        mPb = (ProgressBar) view.findViewById(R.id.gallery_progress_bar);

        mDescTv = (TextView) view.findViewById(R.id.gallery_desc);

        // Resumes this fragment's Glide requests; onDestroyView pauses them again with onStop.
        Glide.with(this).onStart();
        Log.v(TAG, "onViewCreated isHdImageLoaded()=" + isHdImageLoaded() + " mGalleryItem is " + mGalleryItem);
        // An HD file that survived a recreated view is shown again directly, skipping the
        // lower-quality load.
        if (isHdImageLoaded()) {
            showImageFromFile(mHdFile);
        } else {
            if (mGalleryItem != null) {
                // The caption row takes no space when the description is empty.
                mDescTv.setVisibility(TextUtils.isEmpty(mGalleryItem.desc) ? View.GONE : View.VISIBLE);
                mDescTv.setText(mGalleryItem.desc);
                loadImage(mGalleryItem.pic_url);
            } else {
                Log.v(TAG, "mGalleryItem is null");
            }
        }
    }

    @Override
    public void onDestroyView() {
        Glide.with(this).onStop();
        super.onDestroyView();
    }

    public void showMore() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Single-entry menu, so index 0 is the only choice and means save.
        builder.setItems(new String[]{getString(R.string.text_save_image)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        tryToSave();
                        break;
                }
            }
        }).show();
    }

    private void tryToSave() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Once the user has refused before, a dialog points to the app's system settings page
            // instead of asking again.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageDialog(R.string.text_access_storage_tip, R.string.text_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityDispatcher.systemSettingsForApp(getContext());
                    }
                }, R.string.cancel, null);
            } else {
                // Request code 101 is what onRequestPermissionsResult matches to continue the
                // save.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            }
        } else {
            doSave();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // An interrupted request returns an empty array, which is treated like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doSave();
                } else {
                    Toast.makeText(getContext(), R.string.toast_no_permission_access_storage, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    private void doSave() {
        // Every save branch writes to the public Pictures directory, so nothing runs unless
        // external storage is mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getContext(), R.string.toast_no_storage_available, Toast.LENGTH_SHORT).show();
        } else {
            // 仓库可用
            if (mHdFile != null && mHdFile.exists()) {
                // 判断高清是否存在
                File destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        FileUtils.getNameFromUrl(mHdFile.getAbsolutePath()));
                Log.v(TAG, "destFile is " + destFile.getAbsolutePath());
                // The copy is then displayed through showImageFromFile, which also marks the HD
                // state as showing.
                try {
                    FileUtils.copyFileTo(mHdFile, destFile);
                    showImageFromFile(destFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), R.string.gallery_save_failed, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Named after the picture URL, so the bitmap branch and the download branch write
                // to the same file name.
                final File destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        FileUtils.getNameFromUrl(mGalleryItem.pic_url));
                // A recycled bitmap can no longer be encoded, so it falls through to the download.
                if (mThumbBmp != null && !mThumbBmp.isRecycled()) {
                    // 存在 Bitmap 优先使用
                    FileUtils.saveBitmap(mThumbBmp, destFile.getAbsolutePath(), new SavingTask.Callback() {
                        @Override
                        public void onSuccess(List<String> pathList) {
                            // Saving finishes asynchronously; the fragment may be gone by then, so
                            // the notification is only shown while it is alive.
                            if (isAlive()) {
                                showDownloadSuccessNotification(destFile);
                            }
                        }

                        @Override
                        public void onProgress(int progress, int total) {
                        }

                        @Override
                        public void onException(Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.gallery_save_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // 下载图片
                    mCancelable = Downloader.callbackWith(new SimpleProgressFileCallback() {
                        @Override
                        public void onSuccess(File result) {
                            // The downloaded file is registered with the system exactly like a
                            // file written from the bitmap.
                            if (isAlive()) {
                                showDownloadSuccessNotification(result);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            if (isAlive()) {
                                Toast.makeText(getContext(), R.string.gallery_save_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                            .from(mGalleryItem.pic_url)
                            .to(destFile).start();
                }
            }
        }
    }

    private void showDownloadSuccessNotification(File destFile) {
        try {
            // Registers the finished file with the system download list as media-scannable, with a
            // notification; any failure is printed and no toast is shown.
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.addCompletedDownload(destFile.getName(), destFile.getAbsolutePath(), true,
                    "image/*", destFile.getAbsolutePath(), destFile.length(), true);
            Toast.makeText(getContext(), getString(R.string.notification_title_save_at, destFile.getAbsolutePath()), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file must still exist on disk, so a cache file deleted meanwhile makes the HD image
     * count as not loaded.
     */
    public boolean isHdImageLoaded() {
        return mHdFile != null && mHdFile.exists();
    }

    private void loadImage(String source) {
        Log.v(TAG, "loadImage mGalleryItem=" + mGalleryItem);
        // A null progress bar means the view is not created yet; onViewCreated repeats this call.
        if (mPb != null) {
            Log.v(TAG, "loadImage source=" + source);
            mPb.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(source)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Results arriving after the fragment is gone are dropped;
                            // cachedBitmap keeps the view from recycling the bitmap, so it stays
                            // usable for saving.
                            if (isAlive()) {
                                mPb.setVisibility(View.GONE);
                                mThumbBmp = resource;
                                mScaleImageView.setImage(ImageSource.cachedBitmap(resource));
                            }
                        }
                    });
        }
    }

    /**
     * Looks in three places in order: the already known HD file, a cache file named after the
     * item's URL, then a download into that same cache path so the next call finds it there.
     */
    public void loadHdImage() {
        if (!isHdShowing) {
            if (isHdImageLoaded()) {
                showImageFromFile(mHdFile);
            } else {
                //从缓存中查找
                CacheManager manager = CacheManager.getInstance(getContext());
                String targetPath = manager.getMyImageCacheDir().getAbsolutePath() + File.separator
                        + FileUtils.getNameFromUrl(mGalleryItem.getUrl());
                File local = new File(targetPath);
                if (local.exists()) {
                    mHdFile = local;
                    showImageFromFile(local);
                } else {
                    // The handle of this download is not stored, so onDestroy does not cancel it.
                    Downloader.callbackWith(new SimpleProgressFileCallback() {
                        @Override
                        public void onSuccess(File result) {
                            if (isAlive()) {
                                mPb.setVisibility(View.GONE);
                                mHdFile = result;
                                showImageFromFile(mHdFile);
                                mProgressTv.setText((String) null);
                                mProgressTv.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            if (isAlive()) {
                                mPb.setVisibility(View.GONE);
                                // On failure the progress text stays visible and shows the failure
                                // message instead of the sizes.
                                mProgressTv.setText(R.string.footer_failed);
                            }
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {
                            if (isAlive()) {
                                if (mProgressTv.getVisibility() != View.VISIBLE) {
                                    mProgressTv.setVisibility(View.VISIBLE);
                                }
                                // Shows bytes received over total size, for example "1.2 MB/3.4
                                // MB".
                                mProgressTv.setText(Formatter.formatFileSize(getContext(), current)
                                        + "/" + Formatter.formatFileSize(getContext(), total));
                            }
                        }
                    }).from(mGalleryItem.getUrl()).to(targetPath).start();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void showImageFromFile(File file) {
        // The loading text stays up until onPostExecute puts the new source on the view, then
        // hides it, sets isHdShowing and notifies the listener.
        mProgressTv.setVisibility(View.VISIBLE);
        mProgressTv.setText(R.string.text_loading);
        mLoadHdTask = new AsyncTask<File, Integer, ImageSource>() {
            @Override
            protected ImageSource doInBackground(File... params) {
                // Only builds a source that points to the file; the view decodes it later.
                return ImageSource.uri(Uri.fromFile(params[0]));
            }

            @Override
            protected void onPostExecute(ImageSource imageSource) {
                super.onPostExecute(imageSource);
                mScaleImageView.setImage(imageSource);
                mProgressTv.setText((String) null);
                mProgressTv.setVisibility(View.GONE);
                isHdShowing = true;
                if (mGalleryPagerListener != null) {
                    mGalleryPagerListener.onHdImageShow(mGalleryItem);
                }
            }
        }.execute(file);
    }

    public boolean isHdShowing() {
        return isHdShowing;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a pending save download and interrupts a running display task, so neither finishes
        // after the fragment is destroyed.
        if (mCancelable != null && !mCancelable.isCancelled()) {
            mCancelable.cancel();
        }

        if (mLoadHdTask != null && mLoadHdTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadHdTask.cancel(true);
        }
    }

    public void setGalleryPagerListener(GalleryPagerListener listener) {
        mGalleryPagerListener = listener;
    }

    /**
     * onImageClick relays taps on the image; onHdImageShow fires after any file has been put on
     * screen, the saved copy included.
     */
    public interface GalleryPagerListener {
        void onImageClick(View v);

        void onHdImageShow(Painting item);
    }
}
