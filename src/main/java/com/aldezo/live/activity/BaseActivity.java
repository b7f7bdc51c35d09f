/*
 * Shared base for the live screens. It wires a Toolbar back button and wraps the runtime
 * permission request, so callers get a single onGranted or onDenied callback instead of handling
 * request codes themselves.
 */
package com.aldezo.live.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播模块界面基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_PERMISSIONS = 0x61;

    /**
     * Only one request is tracked. A second askForPermissions before the result arrives replaces
     * this callback.
     */
    private OnPermissionCallback mPermissionCallback = null;

    /**
     * 设置Toolbar，返回键关闭界面
     */
    public void actionbarBackEnable(int toolbarId) {
        // Must run after setContentView so the Toolbar id can be found in the layout.
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 申请权限，全部授权回调onGranted()，否则onDenied(permission)
     */
    public void askForPermissions(OnPermissionCallback callback, String... permissions) {
        // Only permissions not yet granted are requested. If none are missing, onGranted runs
        // right away, before this method returns.
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            callback.onGranted();
        } else {
            mPermissionCallback = callback;
            ActivityCompat.requestPermissions(this, needed.toArray(new String[needed.size()]), REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS || mPermissionCallback == null) {
            return;
        }
        // The callback is cleared before it runs, so it can start a new request itself.
        OnPermissionCallback callback = mPermissionCallback;
        mPermissionCallback = null;
        // An empty result, as from an interrupted request, counts as a denial of the first
        // permission asked.
        if (grantResults.length == 0) {
            callback.onDenied(permissions.length > 0 ? permissions[0] : null);
            return;
        }
        // The first refused permission is reported and the rest are skipped. For example, CAMERA
        // granted and RECORD_AUDIO refused gives onDenied(RECORD_AUDIO).
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }

    public interface OnPermissionCallback {
        void onGranted();

        void onDenied(String permission);
    }
}
