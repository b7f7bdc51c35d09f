/*
 * Receives push messages as the Umeng UHandler singleton. Each message goes first to PushManager,
 * then to PushNotificationManager to show a notification. Exceptions from both steps are caught
 * and printed, and the click is tracked with UTrack afterwards, whether or not those steps
 * succeed.
 */
package com.aldezo.base.push;

import android.content.Context;

import com.umeng.message.UHandler;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

/**
 * 处理推送消息
 */
public class PushMessageHandler implements UHandler {

    private static PushMessageHandler sHandler = null;

    public static synchronized PushMessageHandler getInstance() {
        if (sHandler == null) {
            sHandler = new PushMessageHandler();
        }
        return sHandler;
    }

    private PushMessageHandler() {
    }

    @Override
    public void handleMessage(Context context, UMessage msg) {
        // An exception in onMessage skips showNotification, because both calls share one try
        // block.
        try {
            PushManager.getInstance(context).onMessage(msg);
            PushNotificationManager.getInstance(context).showNotification(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so tracking still runs after a failure above.
        UTrack.getInstance(context).trackMsgClick(msg);
    }
}
