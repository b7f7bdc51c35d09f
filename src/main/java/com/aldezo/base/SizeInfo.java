/*
 * Computes display sizes for images shown at a given width, keeping the source aspect ratio or
 * falling back to 16:9.
 */
package com.aldezo.base;

import android.content.Context;

/**
 * 图片显示尺寸的计算
 */
public class SizeInfo {

    /**
     * 大图（轮播图、大卡片）的宽度：屏幕宽度
     */
    public static int getBigImageWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 大图的高度：宽高比16:9
     */
    public static int getBigImageHeight(Context context) {
        // A width of 1080 px gives 1080 * 9 / 16 = 607 after integer truncation.
        return getBigImageWidth(context) * 9 / 16;
    }

    /**
     * 按屏幕宽度显示时图片的高度
     */
    public static int getComputeHeight(Context context, int width, int height) {
        return getComputeHeight(context, context.getResources().getDisplayMetrics().widthPixels, width, height);
    }

    /**
     * 按targetWidth显示时图片保持原比例的高度，原尺寸未知时按16:9
     */
    public static int getComputeHeight(Context context, int targetWidth, int imgWidth, int imgHeight) {
        if (imgWidth <= 0 || imgHeight <= 0) {
            return targetWidth * 9 / 16;
        }
        // The product is widened to long so it cannot overflow an int. A target of 1080 for an
        // 800×600 image gives 1080 * 600 / 800 = 810.
        return (int) ((long) targetWidth * imgHeight / imgWidth);
    }
}
