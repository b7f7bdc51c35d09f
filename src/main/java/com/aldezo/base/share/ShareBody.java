/*
 * Holds fixed share content for a Sharable. Every getter ignores its Context and returns the
 * stored field.
 */
package com.aldezo.base.share;

import android.content.Context;
import android.graphics.Bitmap;

public class ShareBody implements Sharable {
    private String title;

    private String imageUrl;

    private String url;

    private String text;

    private Bitmap bitmap;

    /**
     * Leaves the bitmap null, so a WeChat share falls back to this image URL.
     */
    public ShareBody(String title, String imageUrl, String url, String text) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.url = url;
        this.text = text;
    }

    /**
     * Leaves the image URL null unless setImageUrl is called later. No setter replaces the bitmap
     * after construction, so WeChat gets this bitmap while other platforms get the URL field.
     */
    public ShareBody(String title, Bitmap bmp, String url, String text) {
        this.title = title;
        this.bitmap = bmp;
        this.url = url;
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public String getImageUrl(Context context) {
        return imageUrl;
    }

    @Override
    public String getUrl(Context context) {
        return url;
    }

    @Override
    public String getText(Context context) {
        return text;
    }

    @Override
    public Bitmap getIcon(Context context) {
        return bitmap;
    }
}
