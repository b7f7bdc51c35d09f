/*
 * Supplies what a share sends: title, text, link, image URL and a bitmap, each fetched with a
 * Context.
 */
package com.aldezo.base.share;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 分享
 *
 */
public interface Sharable {
    String getTitle(Context context);
    String getImageUrl(Context context);
    Bitmap getIcon(Context context);
    String getUrl(Context context);
    String getText(Context context);

}
