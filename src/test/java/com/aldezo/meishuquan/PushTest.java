/*
 * Builds push messages shaped as the push server sends them and passes them to PushAgent.receive.
 * It then runs the IntentService the app starts and reads the resulting notification back by id.
 * tap() sends the notification's content intent and resolves the started activity, and open()
 * builds that activity, so each message is followed from arrival to its screen. Other tests check
 * the comment switch suppressing a reply, the offline message logging out, and a fresh login
 * sending the device token.
 */
package com.aldezo.meishuquan;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.aldezo.base.activity.CourseDetailActivity;
import com.aldezo.base.activity.LoginActivity;
import com.aldezo.base.activity.NotifySettingActivity;
import com.aldezo.base.activity.course.OrderListActivity;
import com.aldezo.base.activity.me.MessageActivity;
import com.aldezo.base.activity.news.NewsDetailActivity;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.push.PushManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages handed to the Umeng stand-in as its server would: their notifications, the offline message, the token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String STUDENT = "13800000002";

    private Application mApp;
    private NotificationManager mNotifications;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        mApp = RuntimeEnvironment.getApplication();
        // The notification manager's shadow is what push() reads notifications from, by id.
        mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        AccountManager.getInstance(mApp).logout();
    }

    @Test
    public void eachMessageGivesItsNotificationThatOpensItsScreen() throws Exception {
        AppRun.login(STUDENT);
        // The news and course records are taken from the backend and sent as message extras, as
        // the server would embed them.
        String news = AppRun.backend("/rest/headline/get-headline?headline_id=1").getAsJsonArray().get(0).toString();
        String course = AppRun.backend("/rest/course-v2/get-course?course_id=2").getAsJsonArray().get(0).toString();

        // The id passed to push is the id the notification is expected under: 1 for the news, 2
        // for the course, the type itself for replies, and the order id for payments.
        Activity screen = open(tap(push(PushManager.PUSH_TYPE_NEWS, "headline", news, 1)));
        assertTrue(screen instanceof NewsDetailActivity);
        assertTrue(AppRun.waitForText(screen, "联考时间公布"));
        screen = open(tap(push(PushManager.PUSH_TYPE_VIDEO, "course", course, 2)));
        assertTrue(screen instanceof CourseDetailActivity);
        assertTrue(AppRun.waitForText(screen, "几何体结构"));
        for (int type : new int[]{PushManager.PUSH_TYPE_REPLIED, PushManager.PUSH_TYPE_COURSE_REPLIED,
                PushManager.PUSH_TYPE_INVITED, PushManager.PUSH_TYPE_SUPPORTED}) {
            // All four of these message types lead to MessageActivity.
            assertTrue(open(tap(push(type, "user_id", "1", type))) instanceof MessageActivity);
        }
        // A payment message with order id 77 must show under id 77 and open the order list.
        assertTrue(open(tap(push(PushManager.PUSH_TYPE_SHOP_PAYED, "commodity_order_id", "77", 77))) instanceof OrderListActivity);
    }

    @Test
    public void withCommentsOffAReplyGivesNone() throws Exception {
        AppRun.login(STUDENT);
        Activity settings = AppRun.fromMenu(R.id.action_notify_setting, NotifySettingActivity.class);
        SwitchCompat comments = (SwitchCompat) settings.findViewById(R.id.switch_comment);
        tap(comments, false);

        // With comments off, no notification appears under the reply id within push()'s wait, so
        // it returns null.
        assertNull(push(PushManager.PUSH_TYPE_REPLIED, "user_id", "1", PushManager.PUSH_TYPE_REPLIED));
        tap(comments, true);
    }

    @Test
    public void theOfflineMessageLogsTheUserOut() throws Exception {
        AppRun.login(STUDENT);
        // MainActivity is built so that the LoginActivity the offline message starts can be read
        // from its shadow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Notification offline = push(PushManager.PUSH_SYSTEM_OFFLINE, "user_id", "2", PushManager.PUSH_SYSTEM_OFFLINE);
        assertFalse(AccountManager.getInstance(mApp).hasUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Both the screen started at once and the notification's own intent lead to the login
        // screen.
        assertEquals(LoginActivity.class.getName(), tap(offline).getComponent().getClassName());

        AppRun.login(STUDENT);
        // Logging in again removes the offline notification.
        assertNull(shadowOf(mNotifications).getNotification(PushManager.PUSH_SYSTEM_OFFLINE));
    }

    @Test
    public void aFreshLoginSendsTheDeviceToken() throws Exception {
        // The student's stored token is first set to another value, so a match afterwards shows
        // the login sent the new one.
        AppRun.backend("/rest/user/update-device-token?user_id=2&device_token=other-device&platform=1");
        final String[] token = new String[1];
        PushAgent.getInstance(mApp).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                token[0] = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });

        AppRun.login(STUDENT);
        // Polls until the server holds the token from the register callback for the student's
        // number.
        for (int i = 0; i < 200 && !token[0].equals(AppRun.server().getDeviceToken(STUDENT)); i++) {
            AppRun.idle();
        }
        assertEquals(token[0], AppRun.server().getDeviceToken(STUDENT));
    }

    /** Taps the 评论 switch and waits for the backend's answer. */
    private void tap(SwitchCompat comments, boolean on) throws Exception {
        comments.performClick();
        // Polls until the app's user reflects the switch, as the backend's answer arrives.
        for (int i = 0; i < 200 && AccountManager.getInstance(mApp).getMe().shouldShowCommentNotify() != on; i++) {
            AppRun.idle();
        }
        assertEquals(on, AccountManager.getInstance(mApp).getMe().shouldShowCommentNotify());
    }

    /** Hands the Umeng stand-in a message as its server sends it, follows the service it starts; the notification under id, or null. */
    private Notification push(int type, String key, String value, int id) throws Exception {
        // Clearing notifications and started services means only this message's service and
        // notification are seen.
        mNotifications.cancelAll();
        shadowOf(mApp).clearStartedServices();
        JSONObject message = new JSONObject().put("body", new JSONObject().put("title", "标题" + type).put("text", "内容"))
                .put("extra", new JSONObject().put("type", String.valueOf(type)).put(key, value));
        PushAgent.getInstance(mApp).receive(message);
        AppRun.idle();
        Intent started = shadowOf(mApp).getNextStartedService();
        // The started intent is resolved to its service class, which is built and run with
        // handleIntent directly on the test thread.
        String service = mApp.getPackageManager().resolveService(started, 0).serviceInfo.name;
        Robolectric.buildIntentService(Class.forName(service).asSubclass(IntentService.class), started)
                .create().handleIntent();
        Notification notification = null;
        // At most 100 idles; a message that gives no notification returns null, as the
        // comment-switch test expects.
        for (int i = 0; i < 100 && notification == null; i++) {
            AppRun.idle();
            notification = shadowOf(mNotifications).getNotification(id);
        }
        return notification;
    }

    /** Taps the notification: the Intent it starts, resolved to its screen. */
    private Intent tap(Notification notification) throws Exception {
        assertNotNull(notification);
        // Sending the PendingIntent records the activity start on the application's shadow, read
        // next.
        notification.contentIntent.send();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        // The class name is set from the resolved activity, so open() can load the class from the
        // intent.
        return next.setClassName(mApp, mApp.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    private static Activity open(Intent intent) throws Exception {
        // Builds the screen with the tapped intent and runs it through setup(), so it loads its
        // data as on a real tap.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }
}
