/*
 * Base for pending downloads. Subclasses supply the source URL, a description and the VIP-only
 * flag.
 */
package com.aldezo.base.module.media;

/**
 * 下载任务
 */
public abstract class DownloadTask implements TaskImpl {

    /**
     * @return 下载保存的路径，还没有确定时为 null
     */
    @Override
    public String getFilePath() {
        return null;
    }

    /**
     * Address the file is downloaded from.
     */
    public abstract String getSourceUrl();

    public abstract String getDescription();

    public abstract boolean isVipOnly();
}
