/*
 * Shared base for the app's screens. It tracks whether a screen is alive and resumed so async
 * callbacks can check before touching views, and it reacts to a forced-offline broadcast only
 * while in the foreground. It provides reusable share, progress, list and message dialogs. It also
 * runs image picking from camera or gallery into a cache file whose path survives recreation, and
 * it routes runtime permission results to callbacks stored by request code.
 */
package com.aldezo.base.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.share.Sharable;
import com.aldezo.base.share.ShareAdapter;
import com.aldezo.base.share.SimpleShareCallback;
import com.nulldreams.adapter.DelegateAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These request codes tell camera results apart from gallery results in onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 0x71;
    private static final int REQUEST_CODE_GALLERY = 0x72;

    /**
     * Set in onCreate and cleared in onDestroy; isAlive() also treats a finishing screen as no
     * longer alive.
     */
    private boolean isAlive = false;
    private boolean isResume = false;

    /**
     * Created on first use and then reused, so a screen owns at most one progress dialog.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Destination file of the pending image pick. It is saved with the instance state because the
     * system may destroy this screen while the camera or gallery is in front, and the result
     * handler still needs the path.
     */
    private String mImagePath = null;

    /**
     * Pending permission requests, keyed by request code. Each entry is removed once its result
     * arrives, and a second request with the same code replaces the first.
     */
    private SparseArray<OnPermissionCallback> mPermissionCallbacks = new SparseArray<>();
    private SparseArray<Integer> mPermissionDeniedTips = new SparseArray<>();

    /** 账号在别处登录：退出本地用户，请求重新登录 */
    private BroadcastReceiver mOfflineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs out locally first, so the login screen opens in a signed-out state.
            AccountManager.getInstance(context).logout();
            showQuickLoginDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAlive = true;
        if (savedInstanceState != null) {
            // Restores the pick path saved in onSaveInstanceState after the activity is recreated.
            mImagePath = savedInstanceState.getString("mImagePath");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // The receiver is registered on resume and unregistered on pause, so only the foreground
        // screen reacts, and each register call has a matching unregister.
        registerReceiver(mOfflineReceiver, new IntentFilter("com.aldezo.base.user_offline"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        unregisterReceiver(mOfflineReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mImagePath", mImagePath);
    }

    @Override
    protected void onDestroy() {
        isAlive = false;
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    public boolean isAlive() {
        return isAlive && !isFinishing();
    }

    public boolean isResume() {
        return isResume;
    }

    public void showQuickLoginDialog() {
        // Opens LoginActivity as a full screen; subclasses can override this to request login
        // another way.
        startActivity(new Intent(this, LoginActivity.class));
    }

    public BottomSheetDialog showShareDialog(Sharable sharable) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        RecyclerView rv = new RecyclerView(this);
        // Share targets are laid out three per row.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        ShareAdapter adapter = new ShareAdapter(this);
        adapter.setSharable(sharable);
        // Share results may arrive off the main thread, so toasts go through runOnUiThread; a
        // cancel shows nothing.
        adapter.setOnShareCallback(new SimpleShareCallback(dialog) {
            @Override
            public void onShareComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showToastOnUiThread(R.string.toast_share_success);
            }

            @Override
            public void onShareError(Platform platform, int i, Throwable throwable) {
                showToastOnUiThread(R.string.toast_share_failed);
            }

            @Override
            public void onShareCancel(Platform platform, int i) {
            }
        });
        rv.setAdapter(adapter);
        dialog.setContentView(rv);
        dialog.show();
        return dialog;
    }

    private void showToastOnUiThread(@StringRes final int msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showMessageDialog(@StringRes int message, @StringRes int positive,
                                  DialogInterface.OnClickListener positiveListener,
                                  @StringRes int negative, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .show();
    }

    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(R.string.text_please_wait, cancelable);
    }

    public void showProgressDialog(@StringRes int message, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        // The message and cancelable flag are updated even when the dialog is already showing, and
        // show is skipped in that case, so repeated calls never stack dialogs.
        mProgressDialog.setMessage(getString(message));
        mProgressDialog.setCancelable(cancelable);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or when it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showListBottomDialog(String title, DelegateAdapter adapter) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        // Converts 16 dp to pixels; at density 3.0 that is 48 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleTv = new TextView(this);
        titleTv.setPadding(padding, padding, padding, padding);
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        titleTv.setText(title);
        layout.addView(titleTv);
        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        layout.addView(rv);
        dialog.setContentView(layout);
        dialog.show();
    }

    public void showImageChooseDialog() {
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.text_image_from_camera),
                        getString(R.string.text_image_from_gallery)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every pick gets a new timestamped file, IMG_<millis>.jpg, under
                        // cache/images; mkdirs does nothing if the folder already exists.
                        File dir = new File(getCacheDir(), "images");
                        dir.mkdirs();
                        mImagePath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
                        Intent it;
                        int requestCode;
                        // Item 0 is the camera and item 1 is the gallery.
                        if (which == 0) {
                            it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes straight to the file through a FileProvider
                            // content URI. The authority, the package name plus .fileprovider,
                            // must match the provider declared in the manifest, and the write
                            // grant lets the camera app write to that URI.
                            it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BaseActivity.this,
                                    getPackageName() + ".fileprovider", new File(mImagePath)));
                            it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            requestCode = REQUEST_CODE_CAMERA;
                        } else {
                            // The gallery returns a content URI, and the image is copied to
                            // mImagePath only after the result comes back.
                            it = new Intent(Intent.ACTION_GET_CONTENT);
                            it.setType("image/*");
                            requestCode = REQUEST_CODE_GALLERY;
                        }
                        // Without an app to handle the intent, startActivityForResult would throw,
                        // so a toast is shown instead.
                        if (it.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(it, requestCode);
                        } else {
                            Toast.makeText(BaseActivity.this, R.string.toast_app_not_found_for_this_action,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * 拍照完成，照片在dstPath
     * @return 是否已处理
     */
    public boolean onGetImageFromCamera(String dstPath, int requestCode, int resultCode, Intent data) {
        // Hook for subclasses; the base class ignores camera results.
        return false;
    }

    /**
     * 相册选图完成，图片已复制到dstPath
     * @return 是否已处理
     */
    public boolean onGetImageFromGallery(String dstPath, int requestCode, int resultCode, Intent data) {
        // Hook for subclasses; the base class ignores gallery results.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // The camera result is passed on unchanged, so after a cancel the file at mImagePath
            // may not exist.
            onGetImageFromCamera(mImagePath, requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE_GALLERY) {
            // Only a successful pick that carries a URI is copied. A failed copy turns resultCode
            // into RESULT_CANCELED, so the subclass sees a cancel instead of a missing file.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                try {
                    copy(data.getData(), new File(mImagePath));
                } catch (IOException e) {
                    e.printStackTrace();
                    resultCode = RESULT_CANCELED;
                }
            }
            onGetImageFromGallery(mImagePath, requestCode, resultCode, data);
        }
    }

    private void copy(Uri uri, File dst) throws IOException {
        // A null stream from the resolver becomes an IOException, so the caller handles it in the
        // same catch.
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("can not open " + uri);
        }
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Both streams are closed in finally, whether or not the copy fails.
            in.close();
            out.close();
        }
    }

    /**
     * 申请运行时权限，被拒且onDenied()返回false时提示deniedTip
     */
    public void checkPermission(int requestCode, String permission, @StringRes int deniedTip,
                                OnPermissionCallback callback) {
        // If the permission is already granted, the callback runs at once with false and no system
        // prompt appears.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted(false);
        } else {
            // The callback and tip are stored under requestCode so onRequestPermissionsResult can
            // find them.
            mPermissionCallbacks.put(requestCode, callback);
            mPermissionDeniedTips.put(requestCode, deniedTip);
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnPermissionCallback callback = mPermissionCallbacks.get(requestCode);
        if (callback == null) {
            // Results for codes that were not started through checkPermission are ignored.
            return;
        }
        int deniedTip = mPermissionDeniedTips.get(requestCode);
        // Entries are removed before the callback runs, so each request is answered once.
        mPermissionCallbacks.remove(requestCode);
        mPermissionDeniedTips.remove(requestCode);
        // Only one permission is requested, so only the first result is checked; an empty result
        // array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted(true);
        } else if (!callback.onDenied()) {
            // The tip is shown only when onDenied returns false.
            Toast.makeText(this, deniedTip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback for checkPermission. onGranted receives false when the permission was already held
     * and true when the user has just granted it.
     */
    public interface OnPermissionCallback {
        /**
         * @param isFirstRequest 是否刚刚授权
         */
        void onGranted(boolean isFirstRequest);

        /**
         * @return 是否已处理，false则提示deniedTip
         */
        boolean onDenied();
    }
}
