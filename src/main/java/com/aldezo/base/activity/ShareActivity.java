/*
 * Shows a share dialog built from the launching intent's title, image URL, share link and text
 * extras, and ends the activity as soon as that dialog is dismissed, so the activity has no screen
 * of its own.
 */
package com.aldezo.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.aldezo.base.share.ShareBody;

/**
 * 应答直播模块的分享（ShareAgent）：按附带的标题、文字、图片和链接弹出分享框，关闭即结束
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        showShareDialog(new ShareBody(it.getStringExtra("title"), it.getStringExtra("imageUrl"),
                it.getStringExtra("shareLink"), it.getStringExtra("text")))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal of the dialog finishes the activity, so nothing is left
                        // behind the dialog once it closes.
                        finish();
                    }
                });
    }
}
