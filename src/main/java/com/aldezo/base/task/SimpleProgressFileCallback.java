package com.aldezo.base.task;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 文件下载回调，只需覆盖关心的方法
 */
public abstract class SimpleProgressFileCallback implements Callback.ProgressCallback<File> {

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    /**
     * Does nothing by default; a subclass that wants the downloaded file must override this.
     */
    @Override
    public void onSuccess(File result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
