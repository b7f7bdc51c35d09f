package com.aldezo.base.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nulldreams.notify.notification.BigPicture;

/**
 * 大图通知：先下载网络图片，下载完成后再显示通知；下载失败时不带图片显示
 */
public class AsyncBigPicture extends BigPicture<AsyncBigPicture> {

    private String mPictureUrl;

    /**
     * Only stores the url; nothing is loaded until showWhenPictureReady.
     */
    public AsyncBigPicture remoteBigPicture(String url) {
        mPictureUrl = url;
        return this;
    }

    public void showWhenPictureReady(final int id) {
        // Glide must start a load on the main thread, so it is posted there from any caller.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context ties the load to the process rather than to an Activity
                // lifecycle.
                Glide.with(getCenter().getContext().getApplicationContext())
                        .load(mPictureUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                bigPicture(resource);
                                show(id);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // The notification still appears under the same id, just without
                                // the big picture.
                                show(id);
                            }
                        });
            }
        });
    }
}
