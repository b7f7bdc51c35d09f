/*
 * Turns a click or a link into a screen launch. Each public method fills an Intent with the extras
 * its target screen reads and hands it to start; methods that only have a URL go through view,
 * which builds an ACTION_VIEW intent instead. Extra keys are plain strings, so a key written here
 * has to match the one the target activity reads. The VIP and live methods check the logged-in
 * user first and throw before anything opens, while playVideo looks up a downloaded chapter by its
 * file path.
 */
package com.aldezo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

import com.aldezo.base.activity.UserDetailActivity;
import com.aldezo.base.activity.VideoCateActivity;
import com.aldezo.base.activity.VipActivity;
import com.aldezo.base.activity.course.AnyPlayActivity;
import com.aldezo.base.activity.course.BookmarkDetailActivity;
import com.aldezo.base.activity.course.CourseListActivity;
import com.aldezo.base.activity.course.CourseShopActivity;
import com.aldezo.base.activity.course.GalleryDetailActivity;
import com.aldezo.base.activity.course.OrderDetailActivity;
import com.aldezo.base.activity.course.OrderFillActivity;
import com.aldezo.base.activity.course.OrderListActivity;
import com.aldezo.base.activity.live.LiveActivity;
import com.aldezo.base.activity.status.StatusDetailActivity;
import com.aldezo.base.download.realm.DAlbum;
import com.aldezo.base.download.realm.DAlbumActivity;
import com.aldezo.base.download.realm.DChapter;
import com.aldezo.base.download.realm.DManager;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.Bookmark;
import com.aldezo.base.module.course.CartItem;
import com.aldezo.base.module.course.Goods;
import com.aldezo.base.module.course.Order;
import com.aldezo.base.module.course.Painting;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.widget.ImagePreviewable;
import com.aldezo.commentpart.activity.StatusDetailNewActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 界面跳转
 */
public class ActivityDispatcher {

    /**
     * Every launch funnels through here. A Context that is not an Activity has no task to push
     * onto, and the platform rejects such a start unless FLAG_ACTIVITY_NEW_TASK is set. Adding the
     * flag lets these methods be called with an application or service context.
     */
    private static void start(Context context, Intent it) {
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }

    private static void view(Context context, String url) {
        // A null or empty URL is ignored and no intent is built; otherwise the URI goes to
        // whatever app handles its scheme.
        if (!TextUtils.isEmpty(url)) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void userActivity(Context context, User user) {
        Intent it = new Intent(context, UserDetailActivity.class);
        // The whole user goes under key_user, and the cast selects the Serializable overload of
        // putExtra.
        it.putExtra("key_user", (Serializable) user);
        start(context, it);
    }

    public static void userActivity(Context context, long userId) {
        // Opens the same screen with only the id under user_id, for callers that have no loaded
        // User.
        Intent it = new Intent(context, UserDetailActivity.class);
        it.putExtra("user_id", userId);
        start(context, it);
    }

    public static void courseAlbumActivity(Context context, CourseAlbum album) {
        Intent it = new Intent(context, AnyPlayActivity.class);
        // The player receives the full album under course_album here, while the id overloads write
        // course_album_id instead.
        it.putExtra("course_album", album);
        start(context, it);
    }

    public static void courseAlbumActivity(Context context, long albumId) {
        Intent it = new Intent(context, AnyPlayActivity.class);
        it.putExtra("course_album_id", albumId);
        start(context, it);
    }

    /**
     * @param stopLength 续播位置，秒
     */
    public static void courseAlbumActivity(Context context, long albumId, long chapterId, int stopLength) {
        Intent it = new Intent(context, AnyPlayActivity.class);
        it.putExtra("course_album_id", albumId);
        it.putExtra("chapter_id", chapterId);
        // stop_at is in milliseconds and stopLength is in seconds, so resuming at 90 s puts 90000.
        it.putExtra("stop_at", stopLength * 1000);
        start(context, it);
    }

    public static void courseAlbumActivity(Context context, String linkUrl) {
        // A link-based album goes to an external viewer rather than AnyPlayActivity.
        view(context, linkUrl);
    }

    public static void videoDetailActivity(Context context, CourseAlbum album) {
        // Videos and course albums share the same player screen.
        courseAlbumActivity(context, album);
    }

    public static void videoCategoryActivity(Context context, int type, int parentId, String name, User publisher) {
        Intent it = new Intent(context, VideoCateActivity.class);
        it.putExtra("category_type", type);
        it.putExtra("parent_id", parentId);
        it.putExtra("name", name);
        if (publisher != null) {
            // The Parcelable cast writes key_user through the Parcelable overload, unlike
            // userActivity, which writes the same key as Serializable. The extra is absent when no
            // publisher is given.
            it.putExtra("key_user", (Parcelable) publisher);
        }
        start(context, it);
    }

    public static void topicActivity(Context context, int type, int id, String name) {
        // A topic is opened as a video category that has no publisher.
        videoCategoryActivity(context, type, id, name, null);
    }

    public static void courseListActivity(Context context, int type, int categoryType, int category,
                                          int chargingOption, String name) {
        Intent it = new Intent(context, CourseListActivity.class);
        it.putExtra("type", type);
        it.putExtra("category_type", categoryType);
        it.putExtra("category", category);
        it.putExtra("charging_option", chargingOption);
        it.putExtra("name", name);
        start(context, it);
    }

    public static void courseShopActivity(Context context, int type, int categoryType, int category,
                                          int chargingOption, String name) {
        Intent it = new Intent(context, CourseShopActivity.class);
        it.putExtra("category", category);
        it.putExtra("name", name);
        start(context, it);
    }

    public static void bookmarkActivity(Context context, Bookmark bookmark) {
        Intent it = new Intent(context, BookmarkDetailActivity.class);
        it.putExtra("book_mark", bookmark);
        start(context, it);
    }

    public static void orderListActivity(Context context) {
        start(context, new Intent(context, OrderListActivity.class));
    }

    public static void orderDetailActivity(Context context, Order order) {
        Intent it = new Intent(context, OrderDetailActivity.class);
        it.putExtra("order", order);
        start(context, it);
    }

    public static void orderFillActivity(Context context, CartItem cartItem, ArrayList<CartItem.CartGoods> goodsList) {
        Intent it = new Intent(context, OrderFillActivity.class);
        it.putExtra("cart_item", cartItem);
        // The chosen goods travel as a Parcelable ArrayList under cart_goods, next to the cart
        // item they belong to.
        it.putParcelableArrayListExtra("cart_goods", goodsList);
        start(context, it);
    }

    public static void paintingDetailActivity(Context context, Goods goods, int index) {
        // Opens the gallery for one Goods, and index selects the item it starts on.
        Intent it = new Intent(context, GalleryDetailActivity.class);
        it.putExtra("goods", goods);
        it.putExtra("index", index);
        start(context, it);
    }

    public static void paintingDetailActivity(Context context, ArrayList<Painting> paintings, int position) {
        Intent it = new Intent(context, GalleryDetailActivity.class);
        // Opens the same gallery from an explicit list of paintings instead of a Goods. The list
        // goes under paintings rather than goods, with position as the starting index.
        it.putParcelableArrayListExtra("paintings", paintings);
        it.putExtra("index", position);
        start(context, it);
    }

    public static void goodsDetailActivity(Context context, Goods goods) {
        // Goods details reuse the gallery screen, starting at its first item.
        paintingDetailActivity(context, goods, 0);
    }

    /**
     * 商品详情，按commodity_id加载
     */
    public static void goodsDetailActivity(Context context, int commodityId) {
        // Only commodity_id is set on a fresh Goods, so the detail screen receives a Goods that
        // carries just the id.
        Goods goods = new Goods();
        goods.commodity_id = commodityId;
        goodsDetailActivity(context, goods);
    }

    public static void statusDetail(Context context, Status status) {
        Intent it = new Intent(context, StatusDetailActivity.class);
        it.putExtra("key_status", (Serializable) status);
        start(context, it);
    }

    public static void statusDetailWithComment(Context context, Status status) {
        Intent it = new Intent(context, StatusDetailNewActivity.class);
        // Both status screens receive the status as Serializable under key_status; this one opens
        // the comment-part screen.
        it.putExtra("key_status", (Serializable) status);
        start(context, it);
    }

    public static void vipActivity(Context context) throws AccountManager.NotLoginException {
        // If checkUser throws NotLoginException, start is never reached and the exception passes
        // to the caller.
        AccountManager.getInstance(context).checkUser();
        start(context, new Intent(context, VipActivity.class));
    }

    public static void liveActivity(Context context) throws AccountManager.NotLoginException {
        // Uses the same login gate as vipActivity.
        AccountManager.getInstance(context).checkUser();
        start(context, new Intent(context, LiveActivity.class));
    }

    public static void dAlbumActivity(Context context, DAlbum album) {
        Intent it = new Intent(context, DAlbumActivity.class);
        it.putExtra("dalbum", album);
        start(context, it);
    }

    /**
     * 播放已下载的章节
     */
    public static void playVideo(Context context, String path, boolean local) {
        // Finds which finished download owns the file at path by scanning every finished chapter
        // of every finished album. It then opens the player on that chapter's course and chapter
        // ids. The work grows with the total number of downloaded chapters.
        try {
            DManager manager = DManager.getInstance(context);
            for (DAlbum album : manager.getFinishedAlbums()) {
                for (DChapter chapter : manager.getFinishedChapters(album.id)) {
                    File file = chapter.getFile(context);
                    File oldFile = chapter.getOldVersionFile(context);
                    // A chapter matches on either its current file or the file from
                    // getOldVersionFile, so a file at either location resolves.
                    if ((file != null && path.equals(file.getAbsolutePath()))
                            || (oldFile != null && path.equals(oldFile.getAbsolutePath()))) {
                        Intent it = new Intent(context, AnyPlayActivity.class);
                        it.putExtra("course_album_id", chapter.course_id);
                        it.putExtra("chapter_id", chapter.id);
                        start(context, it);
                        // Stops at the first match; if no chapter matches, no screen opens.
                        return;
                    }
                }
            }
        } catch (AccountManager.NotLoginException e) {
            // A NotLoginException from the download lookups is only logged, and nothing opens.
            e.printStackTrace();
        }
    }

    public static void dial(Context context, String phone) {
        // ACTION_DIAL only fills in the number in the dialer and the user still places the call,
        // so no call permission is needed.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void systemSettingsForApp(Context context) {
        // Opens this app's details page in system settings, where a user can grant a permission
        // that was denied.
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    public static void innerBrowserActivity(Context context, String url) {
        // All three browser variants pass the URL to an external viewer through view.
        view(context, url);
    }

    public static void innerBrowserActivity(Context context, String url, boolean shareable) {
        view(context, url);
    }

    public static void innerBrowserActivity(Context context, String url, String shareLink, String picUrl,
                                            boolean shareable) {
        view(context, url);
    }

    public static void imagePreviewActivity(Context context, ImagePreviewable previewable) {
        // The image is previewed by opening its URL externally; getUrl is called directly, so
        // previewable must not be null.
        view(context, previewable.getUrl());
    }

    public static void teacherList(Context context) {
    }
}
