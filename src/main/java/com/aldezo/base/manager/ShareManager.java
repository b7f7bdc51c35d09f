/*
 * Shares a web page to QQ, QZone, Sina Weibo, WeChat friends or WeChat Moments through ShareSDK.
 * Each public method fills a Platform.ShareParams in the form that platform reads, then hands it
 * to share(), which looks up the platform by name, attaches the caller's listener and starts the
 * share. Both WeChat targets start from the webpage-type base built by weChatParams and differ
 * only in the image source and the platform name. The outcome reaches the caller only through the
 * PlatformActionListener.
 */
package com.aldezo.base.manager;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 通过 ShareSDK 分享网页到 QQ、QQ 空间、新浪微博、微信好友和朋友圈
 */
public class ShareManager extends AbsManager {

    /**
     * Platform names passed to ShareSDK.getPlatform; the lookup is by this exact string.
     */
    private static final String QQ = "QQ";
    private static final String Q_ZONE = "QZone";
    private static final String SINA_WEIBO = "SinaWeibo";
    private static final String WECHAT = "Wechat";
    private static final String WECHAT_MOMENTS = "WechatMoments";

    private static ShareManager sManager = null;

    /**
     * Creates the single instance lazily, with synchronized so two first calls cannot build two.
     * It keeps the application context, so no Activity is held by the singleton.
     */
    public static synchronized ShareManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new ShareManager(context.getApplicationContext());
        }
        return sManager;
    }

    private ShareManager(Context context) {
        super(context);
    }

    /**
     * QQ gets a title linked to url through setTitleUrl, plus the text and a remote image.
     */
    public void qqShare(String title, String text, String imageUrl, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        share(QQ, sp, listener);
    }

    /**
     * QZone takes the same fields as QQ, and also reuses the title as the site name and url as the
     * site url.
     */
    public void qZoneShare(String title, String text, String imageUrl, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        sp.setSite(title);
        sp.setSiteUrl(url);
        share(Q_ZONE, sp, listener);
    }

    /**
     * Weibo takes a single text field, so the parts are joined with spaces: title "A", text "B",
     * url "u" gives "A B u". A null part appears as "null" through Java string concatenation.
     */
    public void sinaWeiboShare(String title, String text, String imageUrl, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // 微博只有正文，链接放在正文里
        sp.setText(title + " " + text + " " + url);
        sp.setImageUrl(imageUrl);
        share(SINA_WEIBO, sp, listener);
    }

    public void weChatShare(String title, String text, String imageUrl, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = weChatParams(title, text, url);
        sp.setImageUrl(imageUrl);
        share(WECHAT, sp, listener);
    }

    /**
     * Overload for a local Bitmap, sent as image data instead of an image URL.
     */
    public void weChatShare(String title, String text, Bitmap icon, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = weChatParams(title, text, url);
        sp.setImageData(icon);
        share(WECHAT, sp, listener);
    }

    public void weChatMomentsShare(String title, String text, String imageUrl, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = weChatParams(title, text, url);
        sp.setImageUrl(imageUrl);
        share(WECHAT_MOMENTS, sp, listener);
    }

    /**
     * Base shared by both WeChat targets: webpage share type with title, text and url. The caller
     * adds the image.
     */
    private Platform.ShareParams weChatParams(String title, String text, String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        return sp;
    }

    /**
     * The listener is set before share() so that callbacks from this share reach it.
     */
    private void share(String platformName, Platform.ShareParams sp, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }
}
