/*
 * Closes the bottom sheet when a share starts and drops its reference, so later starts do nothing;
 * subclasses supply the result callbacks.
 */
package com.aldezo.base.share;

import android.support.design.widget.BottomSheetDialog;

public abstract class SimpleShareCallback implements ShareAdapter.OnShareCallback {
    private BottomSheetDialog mDialog;

    public SimpleShareCallback(BottomSheetDialog dialog) {
        this.mDialog = dialog;
    }

    @Override
    public void onShareStart(Shares share) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
