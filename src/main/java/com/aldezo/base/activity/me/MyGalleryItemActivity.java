/*
 * Shows one gallery item full screen in a zoomable view: the standard image loads through Glide on
 * start, and the button swaps in a high-resolution file, taken from memory, from the image cache
 * folder, or downloaded there with a progress readout. The overflow menu opens a bottom sheet
 * whose save, share and delete buttons, like the button, all land in onClick. Saving passes
 * through the storage permission check, then writes either the bitmap already on screen or a fresh
 * download of the standard image into the public Pictures folder. mCancelable holds the most
 * recent download so onDestroy can cancel it.
 */
package com.aldezo.base.activity.me;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.manager.CacheManager;
import com.aldezo.base.module.GalleryItem;
import com.aldezo.base.share.ShareBody;
import com.aldezo.base.task.Downloader;
import com.aldezo.base.task.SavingTask;
import com.aldezo.base.task.SimpleProgressFileCallback;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.utils.Log;

import org.xutils.common.Callback;

import java.io.File;
import java.util.List;

public class MyGalleryItemActivity extends ToolbarActivity implements View.OnClickListener {

    private static final String TAG = MyGalleryItemActivity.class.getSimpleName();
    private GalleryItem mGalleryItem = null;
    private SubsamplingScaleImageView mIv = null;
    private RequestManager mReqMan = null;
    /**
     * The standard image as Glide delivered it; doSave writes this bitmap when it is still usable
     * instead of downloading again.
     */
    private Bitmap mThumbBmp = null;
    private Button mBtn;
    private TextView mProgressTv;
    /**
     * Only the latest download is kept; starting another replaces the reference, so onDestroy
     * cancels that one alone.
     */
    private Callback.Cancelable mCancelable;
    /**
     * Set only after the high-resolution file has been handed to the view, so loadHdImage then
     * just hides the button.
     */
    private boolean isHdShowing = false;
    /**
     * High-resolution file once found or downloaded, reused by later loadHdImage calls while it
     * still exists.
     */
    private File mHdFile;
    private AsyncTask mLoadHdTask;
    /**
     * A fresh sheet is built each time the menu is used; onClick closes it before acting.
     */
    private BottomSheetDialog mBottomDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gallery_item);
        setTitle("");
        //Affect this activity only!
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mGalleryItem = getIntent().getParcelableExtra("item");
        mIv = (SubsamplingScaleImageView) findViewById(R.id.my_gallery_item_iv);
        mBtn = (Button) findViewById(R.id.my_gallery_check_hd);
        mProgressTv = (TextView) findViewById(R.id.my_gallery_progress_tv);
        // The label carries the item's image size in readable units, formatted for the device
        // locale.
        mBtn.setText(getString(R.string.text_get_hd_preview, Formatter.formatFileSize(this, mGalleryItem.img_size)));
        mBtn.setOnClickListener(this);
        mReqMan = Glide.with(this);
        loadData();
    }

    private void loadData() {
        if (mGalleryItem != null) {
            // Loads the standard URL as a bitmap; if the view rejects it, a toast shows and the
            // screen closes.
            mReqMan.load(mGalleryItem.getStandardImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    mThumbBmp = resource;
                    try {
                        mIv.setImage(ImageSource.cachedBitmap(resource));
                    } catch (Exception e) {
                        Toast.makeText(MyGalleryItemActivity.this, "Can not load image", Toast.LENGTH_SHORT).show();
                        MyGalleryItemActivity.this.finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored as Serializable under the same key the intent uses; onRestoreInstanceState reads
        // it back and reloads the image.
        outState.putSerializable("item", mGalleryItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mGalleryItem = (GalleryItem) savedInstanceState.getSerializable("item");
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCancelable != null && !mCancelable.isCancelled()) {
            mCancelable.cancel();
        }
    }

    private void showBottomDialog() {
        mBottomDialog = new BottomSheetDialog(this);
        mBottomDialog.setContentView(R.layout.layout_my_gallery_detail_bottom_dialog);
        mBottomDialog.show();
        mBottomDialog.findViewById(R.id.gallery_save).setOnClickListener(this);
        mBottomDialog.findViewById(R.id.gallery_share).setOnClickListener(this);
        mBottomDialog.findViewById(R.id.gallery_delete).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 更多：保存、分享、删除
        if (item.getItemId() == R.id.my_gallery_more) {
            showBottomDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    public CharSequence getTitleCenter() {
        return "  ";
    }

    @Override
    public boolean isTitleBarOverlay() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Any choice closes the sheet first; the button also routes here, and with no sheet open
        // the check just skips.
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
        if (v.getId() == R.id.gallery_save) {
            tryToSave();
        } else if (v.getId() == R.id.gallery_share) {
            showShareDialog(new ShareBody(mGalleryItem.title, mGalleryItem.getThumbnail(), mGalleryItem.getStandardImageUrl(), mGalleryItem.title));
        } else if (v.getId() == R.id.gallery_delete) {
            // No deletion happens here; the screen only broadcasts the gallery id and closes.
            Intent it = new Intent("com.aldezo.base.delete_from_my_gallery");
            it.putExtra("gallery_id", mGalleryItem.id);
            LocalBroadcastManager.getInstance(this).sendBroadcast(it);
            finish();
        } else if (v.getId() == mBtn.getId()) {
            loadHdImage();
        }
    }

    private void tryToSave() {
        // Three paths: already granted saves at once; if a rationale is due, a dialog offers the
        // app's system settings and no request is made; otherwise the system asks, and the answer
        // arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "IF checkSelfPermission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Explain why storage access is needed and offer the app settings.
                showMessageDialog(R.string.text_access_storage_tip,
                        R.string.text_setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityDispatcher.systemSettingsForApp(MyGalleryItemActivity.this);
                            }
                        },
                        R.string.cancel,
                        null);
                Log.v(TAG, "IF shouldShowRequestPermissionRationale");

            } else {

                // No explanation needed, we can request the permission.
                Log.v(TAG, "IF requestPermissions");
                // Request code 101 must match the case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            }
        } else {
            Log.v(TAG, "ELSE checkSelfPermission");
            doSave();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101: {
                Log.v(TAG, "onRequestPermissionsResult ");
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "onRequestPermissionsResult PERMISSION_GRANTED");
                    doSave();
                } else {
                    Log.v(TAG, "onRequestPermissionsResult PERMISSION_DENIED");
                    Toast.makeText(this, R.string.toast_no_permission_access_storage, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    private void doSave() {
        // Without mounted external storage nothing is written.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, R.string.toast_no_storage_available, Toast.LENGTH_SHORT).show();
        } else {
            // The file name comes from the standard image URL, whichever branch below fills the
            // file.
            final File destFile = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    FileUtils.getNameFromUrl(mGalleryItem.getStandardImageUrl()));
            // A recycled or missing bitmap cannot be written, so that case downloads the standard
            // image to the same file instead.
            if (mThumbBmp != null && !mThumbBmp.isRecycled()) {
                FileUtils.saveBitmap(mThumbBmp, destFile.getAbsolutePath(), new SavingTask.Callback() {
                    @Override
                    public void onSuccess(List<String> pathList) {
                        showDownloadSuccessNotification(destFile);
                    }

                    @Override
                    public void onProgress(int loaded, int total) {

                    }

                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MyGalleryItemActivity.this, R.string.gallery_save_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Kept in mCancelable so leaving the screen cancels this download.
                mCancelable = Downloader.callbackWith(new SimpleProgressFileCallback() {
                    @Override
                    public void onSuccess(File result) {
                        showDownloadSuccessNotification(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(MyGalleryItemActivity.this, R.string.gallery_save_failed, Toast.LENGTH_SHORT).show();
                    }
                }).from(mGalleryItem.getStandardImageUrl()).to(destFile).start();
            }
        }
    }

    private void showDownloadSuccessNotification(File destFile) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Registers the finished file with the system DownloadManager as an image, scannable by
        // the media scanner and with a notification, then toasts its path.
        downloadManager.addCompletedDownload(destFile.getName(), destFile.getAbsolutePath(), true, "image/*", destFile.getAbsolutePath(), destFile.length(), true);
        Toast.makeText(this, getString(R.string.notification_title_save_at, destFile.getAbsolutePath()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Checked in order: already showing only hides the button; a known file that still exists is
     * shown; a file of the same name in the image cache folder is shown; only then is it
     * downloaded.
     */
    public void loadHdImage() {
        if (isHdShowing) {
            mBtn.setVisibility(View.GONE);
            return;
        }
        if (mHdFile != null && mHdFile.exists()) {
            showImageFromFile(mHdFile);
            mBtn.setVisibility(View.GONE);
            return;
        }
        CacheManager manager = CacheManager.getInstance(this);
        // This path is both the lookup and the download target, so a finished download is found
        // here on the next visit.
        String targetPath = manager.getMyImageCacheDir().getAbsolutePath() + File.separator + FileUtils.getNameFromUrl(mGalleryItem.getUrl());
        File local = new File(targetPath);
        if (local.exists()) {
            mHdFile = local;
            // The button is hidden once the image is in the view, by onPostExecute in
            // showImageFromFile.
            showImageFromFile(local);
        } else {
            mCancelable = Downloader.callbackWith(new SimpleProgressFileCallback() {
                @Override
                public void onSuccess(File result) {
                    mHdFile = result;
                    showImageFromFile(mHdFile);
                    mProgressTv.setText(null);
                    mProgressTv.setVisibility(View.GONE);
                    mBtn.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The button stays visible, so another tap starts the download again.
                    mProgressTv.setText(R.string.footer_failed);
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    if (mProgressTv.getVisibility() != View.VISIBLE) {
                        mProgressTv.setVisibility(View.VISIBLE);
                    }
                    // Shows bytes so far over the total, each in readable units, for example "1.2
                    // MB/3.4 MB".
                    mProgressTv.setText(Formatter.formatFileSize(MyGalleryItemActivity.this, current) + '/' + Formatter.formatFileSize(MyGalleryItemActivity.this, total));
                }
            }).from(mGalleryItem.getUrl()).to(targetPath).start();
        }
    }

    private void showImageFromFile(File file) {
        // Builds the source off the main thread and touches the views only in onPostExecute, on
        // the main thread.
        mLoadHdTask = new AsyncTask<File, Integer, ImageSource>() {
            @Override
            protected ImageSource doInBackground(File... params) {
                return ImageSource.uri(Uri.fromFile(params[0]));
            }

            @Override
            protected void onPostExecute(ImageSource imageSource) {
                super.onPostExecute(imageSource);
                try {
                    // If the view rejects the source the screen closes; isHdShowing becomes true
                    // only after this succeeds.
                    mIv.setImage(imageSource);
                    mProgressTv.setText(null);
                    mProgressTv.setVisibility(View.GONE);
                    mBtn.setVisibility(View.GONE);
                    isHdShowing = true;
                } catch (Exception e) {
                    MyGalleryItemActivity.this.finish();
                }
            }
        }.execute(file);

    }
}
