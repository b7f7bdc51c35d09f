package com.aldezo.base.module.media;

import android.support.annotation.NonNull;

/**
 * 下载任务
 */
public abstract class DownloadTask implements TaskImpl {

    private String mFilePath = null;

    @NonNull
    @Override
    public abstract String getId();

    @Override
    public abstract String getGroupId();

    @Override
    public abstract String getName();

    /**
     * @return 下载保存的路径，还没有确定时为 null
     */
    @Override
    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public abstract String getSourceUrl();

    public abstract String getDescription();

    public abstract boolean isVipOnly();
}
