/*
 * Builds and starts one HTTP GET download through xUtils. The static factory captures the progress
 * callback, from and to set the source URL and the destination path, and start checks both and
 * hands the request to x.http(). Each builder call changes and returns the same instance.
 */
package com.aldezo.base.task;

import android.text.TextUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Downloader
{
    private String from;
    private String to;
    private Callback.ProgressCallback<File> mCallback;

    public static Downloader callbackWith(Callback.ProgressCallback<File> callback)
    {
        return new Downloader(callback);
    }

    private Downloader(Callback.ProgressCallback<File> callback)
    {
        mCallback = callback;
    }

    public Downloader from(String from)
    {
        this.from = from;
        return this;
    }

    public Downloader to(File file)
    {
        return to(file.getAbsolutePath());
    }

    public Downloader to(String to)
    {
        this.to = to;
        return this;
    }

    /**
     * Throws IllegalStateException if the source or the destination is null or empty. Otherwise it
     * returns the Cancelable that xUtils gives back, and progress and the final File reach the
     * callback given to callbackWith.
     */
    public Callback.Cancelable start()
    {
        if (TextUtils.isEmpty(from))
        {
            throw new IllegalStateException("Call method from first before start");
        }

        if (TextUtils.isEmpty(to))
        {
            throw new IllegalStateException("Call method to first before start");
        }

        RequestParams params = new RequestParams(from);
        params.setSaveFilePath(to);
        // Every download gets auto-resume, auto-rename and fast cancel; how each behaves is up to
        // xUtils.
        params.setAutoResume(true);
        params.setAutoRename(true);
        params.setCancelFast(true);
        return x.http().get(params, mCallback);
    }
}
