/*
 * Handles incoming push messages without showing anything. Each message is read on the main
 * thread: its "type" extra is parsed, and only the system-offline type is acted on. For that type,
 * the "user_id" extra is compared with the signed-in account, and a user-offline broadcast goes
 * out when they match. One instance is kept per process, built from the application context.
 */
package com.aldezo.base.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;

import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.manager.AccountManager;
import com.umeng.message.entity.UMessage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PushManager extends AbsManager {
    private static final String TAG = PushManager.class.getSimpleName();
    private static PushManager sManager = null;

    /**
     * Synchronized lazy creation; keeping only the application context stops the singleton from
     * holding on to an Activity.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new PushManager(context.getApplicationContext());
        }
        return sManager;
    }

    private Handler mHandler = null;

    private PushManager(Context context) {
        super(context);
        // Bound to the main looper so onMessage work runs on the UI thread whatever thread
        // delivers the push.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Source-only annotation naming the allowed type codes; it has no runtime effect.
     */
    @IntDef({PUSH_TYPE_NEWS, PUSH_TYPE_VIDEO, PUSH_TYPE_REPLIED, PUSH_TYPE_INVITED, PUSH_TYPE_SUPPORTED, PUSH_SYSTEM_OFFLINE,
            PUSH_TYPE_COURSE_REPLIED, PUSH_TYPE_SHOP_PAYED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    public static final int PUSH_TYPE_NEWS = 1;
    public static final int PUSH_TYPE_VIDEO = 2;
    public static final int PUSH_TYPE_REPLIED = 3;
    public static final int PUSH_TYPE_INVITED = 4;
    public static final int PUSH_TYPE_SUPPORTED = 5;
    public static final int PUSH_TYPE_COURSE_REPLIED = 6;
    public static final int PUSH_TYPE_SHOP_PAYED = 7;

    /**
     * Set far apart from the content types 1 to 7; PushNotificationManager also uses it as the
     * offline notice's request code and notification id.
     */
    public static final int PUSH_SYSTEM_OFFLINE = 9000;

    public void onMessage(final UMessage msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String typeStr = msg.extra.get("type");
                try {
                    // A missing or non-numeric type makes parseInt throw, which the catch below
                    // absorbs, so the message is dropped; "9000" selects the offline branch.
                    int type = Integer.parseInt(typeStr);
                    switch (type) {
                        case PUSH_SYSTEM_OFFLINE: {
                            String userIdStr = msg.extra.get("user_id");
                            if (userIdStr != null) {
                                long userId = Long.parseLong(userIdStr);
                                // Broadcasts only when an account is signed in and its id equals
                                // the pushed id; a push with user_id "42" while signed in as 7 is
                                // ignored.
                                if (AccountManager.getInstance(getContext()).hasUser() && AccountManager.getInstance(getContext()).getMe()
                                        .id == userId) {
                                    getContext().sendBroadcast(new Intent("com.aldezo.base.user_offline"));
                                }
                            }
                            break;
                        }
                        // Every other type needs no action here; notices for them come from
                        // PushNotificationManager.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
