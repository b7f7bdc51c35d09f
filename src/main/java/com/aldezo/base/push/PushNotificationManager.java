/*
 * Turns push messages into system notifications. showNotification posts the message to the main
 * thread, where dispatchMessage parses the "type" extra and builds one NotificationCenter from the
 * message title and text. Each type then adds its tap intent, sometimes a title and big picture,
 * and a notification id before showing. When no user is signed in or the user wants all notices,
 * the first filter lets every type through; otherwise only offline, news and video pass. The
 * reply, invite and support types also depend on the user's per-kind switches. Offline notices use
 * a fixed id so dismissOfflineNotification can remove them.
 */
package com.aldezo.base.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;

import com.aldezo.base.R;
import com.aldezo.base.activity.LoginActivity;
import com.aldezo.base.activity.OrderListPublishActivity;
import com.aldezo.base.activity.course.OrderListActivity;
import com.aldezo.base.activity.me.MessageActivity;
import com.aldezo.base.activity.news.NewsDetailActivity;
import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.User;
import com.aldezo.base.module.news.NewsItem;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.widget.AsyncBigPicture;
import com.nulldreams.notify.notification.NotificationCenter;
import com.umeng.message.entity.UMessage;

public class PushNotificationManager extends AbsManager {
    private static final String TAG = PushNotificationManager.class.getSimpleName();
    private static PushNotificationManager sManager = null;

    /**
     * Synchronized lazy singleton holding only the application context.
     */
    public static synchronized PushNotificationManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new PushNotificationManager(context.getApplicationContext());
        }
        return sManager;
    }

    private Handler mHandler = null;

    private PushNotificationManager(Context context) {
        super(context);
        // Main looper, so dispatchMessage always runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void showNotification(final UMessage uMsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchMessage(uMsg);
            }
        });
    }

    private void dispatchMessage(UMessage msg) {
        // Stays 0 when the extra is missing or not a number; 0 matches no case, so nothing is
        // shown.
        int type = 0;
        try {
            type = Integer.valueOf(msg.extra.get("type"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no one is signed in; the first filter then passes everything, but the per-user
        // cases below still require a user.
        User me = AccountManager.getInstance(getContext()).getMe();
        if (me == null || me.shouldShowAllNotify() || type == PushManager.PUSH_SYSTEM_OFFLINE || type == PushManager.PUSH_TYPE_NEWS
                || type == PushManager.PUSH_TYPE_VIDEO) {
            // Shared builder: silent (empty sound URI), green light blinking one second on and one
            // second off, dismissed on tap. A case that never calls show leaves the builder
            // unused.
            final NotificationCenter center = NotificationCenter.with(getContext())
                    .smallIcon(R.drawable.ic_launcher_notification_small)
                    .contentTitle(msg.title)
                    .contentText(msg.text)
                    .sound(Uri.EMPTY)
                    .lights(Color.GREEN, 1000, 1000)
                    .autoCancel(true);
            switch (type) {
                case PushManager.PUSH_SYSTEM_OFFLINE: {
                    String userIdStr = msg.extra.get("user_id");
                    if (userIdStr != null) {
                        long userId = Long.parseLong(userIdStr);
                        // Same account-match rule as PushManager.onMessage. The notice opens the
                        // login screen and uses PUSH_SYSTEM_OFFLINE as both request code and id.
                        if (AccountManager.getInstance(getContext()).hasUser() && AccountManager.getInstance(getContext()).getMe()
                                .id == userId) {
                            Intent it = new Intent(getContext(), LoginActivity.class);
                            PendingIntent pi = PendingIntent.getActivity(getContext(), PushManager.PUSH_SYSTEM_OFFLINE, it,
                                    PendingIntent.FLAG_ONE_SHOT);
                            center.contentIntent(pi).show(PushManager.PUSH_SYSTEM_OFFLINE);
                        }
                    }
                    break;
                }
                case PushManager.PUSH_TYPE_NEWS: {
                    String news = msg.extra.get("headline");
                    // The headline extra holds a JSON NewsItem. Its id, narrowed to int, is both
                    // request code and notification id, so each article gets its own notice.
                    NewsItem item = getGson().fromJson(news, NewsItem.class);
                    Intent it = new Intent(getContext(), NewsDetailActivity.class);
                    it.putExtra("news_item", item);
                    PendingIntent pi = PendingIntent.getActivity(getContext(), (int) item.id, it, PendingIntent.FLAG_ONE_SHOT);
                    // The title is the formatted news prefix plus the article title. The notice
                    // appears only once the remote preview image is ready.
                    center.contentTitle(getContext().getString(R.string.text_prefix, getContext().getString(R.string.dock_item_news_title)) + item.title)
                            .contentIntent(pi)
                            .asStyle(new AsyncBigPicture())
                            .summaryText(item.getDetail())
                            .remoteBigPicture(item.preview)
                            .showWhenPictureReady((int) item.id);
                    break;
                }
                case PushManager.PUSH_TYPE_VIDEO: {
                    String courseMsg = msg.extra.get("course");
                    CourseAlbum album = getGson().fromJson(courseMsg, CourseAlbum.class);
                    // Opened by implicit action rather than by class, so whichever activity
                    // declares that action handles the tap. The big picture is a thumbnail URL
                    // derived from the album preview.
                    Intent courseIntent = new Intent("com.aldezo.base.action.course_detail");
                    courseIntent.putExtra("course_album", album);
                    PendingIntent pi = PendingIntent.getActivity(getContext(), (int) album.id, courseIntent,
                            PendingIntent.FLAG_ONE_SHOT);
                    center.contentTitle(getContext().getString(R.string.text_prefix, getContext().getString(R.string.tab_video)) + album
                            .title)
                            .contentIntent(pi)
                            .asStyle(new AsyncBigPicture())
                            .summaryText(album.title)
                            .remoteBigPicture(FileUtils.makeImageThumbUrl(album.preview))
                            .showWhenPictureReady((int) album.id);
                    break;
                }
                case PushManager.PUSH_TYPE_REPLIED:
                case PushManager.PUSH_TYPE_COURSE_REPLIED:
                    // Refreshes the unread count for every reply push, even when the user's
                    // comment setting suppresses the notice.
                    AccountManager.getInstance(getContext()).getUnreadCount(null);
                    if (me != null && me.shouldShowCommentNotify()) {
                        Intent it = new Intent(getContext(), MessageActivity.class);
                        // The type extra tells MessageActivity what to show. Using the type as
                        // request code with FLAG_CANCEL_CURRENT replaces the earlier pending
                        // intent of that kind, and showing by type keeps one notice per kind.
                        it.putExtra("type", type);
                        PendingIntent pi = PendingIntent.getActivity(getContext(), type, it, PendingIntent.FLAG_CANCEL_CURRENT);
                        center.contentIntent(pi).show(type);
                    }
                    break;
                case PushManager.PUSH_TYPE_INVITED:
                    // Same pattern as replies, gated by the invite setting and without a type
                    // extra.
                    AccountManager.getInstance(getContext()).getUnreadCount(null);
                    if (me != null && me.shouldShowInvitedNotify()) {
                        Intent it = new Intent(getContext(), MessageActivity.class);
                        PendingIntent pi = PendingIntent.getActivity(getContext(), type, it, PendingIntent.FLAG_CANCEL_CURRENT);
                        center.contentIntent(pi).show(type);
                    }
                    break;
                case PushManager.PUSH_TYPE_SUPPORTED:
                    // Same pattern again, gated by the support setting.
                    AccountManager.getInstance(getContext()).getUnreadCount(null);
                    if (me != null && me.shouldShowSupportNotify()) {
                        Intent it = new Intent(getContext(), MessageActivity.class);
                        PendingIntent pi = PendingIntent.getActivity(getContext(), type, it, PendingIntent.FLAG_CANCEL_CURRENT);
                        center.contentIntent(pi).show(type);
                    }
                    break;
                case PushManager.PUSH_TYPE_SHOP_PAYED: {
                    if (me != null) {
                        Intent it;
                        // Publishing-company users open the publisher order list; other users open
                        // their own order list.
                        if (me.isPublishCompany()) {
                            it = new Intent(getContext(), OrderListPublishActivity.class);
                        } else {
                            it = new Intent(getContext(), OrderListActivity.class);
                        }
                        PendingIntent pi = PendingIntent.getActivity(getContext(), type, it, PendingIntent.FLAG_CANCEL_CURRENT);
                        // If the order id extra is missing or not numeric, the id falls back to
                        // the type code 7. Otherwise each order, for example 1532, gets its own
                        // notice.
                        int id = type;
                        try {
                            id = Integer.valueOf(msg.extra.get("commodity_order_id"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        center.contentIntent(pi).show(id);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Cancels the offline notice by its fixed id, which matches the id used in the offline case
     * above.
     */
    public void dismissOfflineNotification() {
        NotificationManagerCompat.from(getContext())
                .cancel(PushManager.PUSH_SYSTEM_OFFLINE);
    }
}
