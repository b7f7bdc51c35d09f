// Stand-in for Umeng push's com.umeng.message.PushAgent. Umeng's push server is not reachable here:
// register() hands the callback a device token made on this device, and a message handed to
// receive(UMessage) (the stand-in's entry for a message arriving from the server) reaches the
// handler set with setMessageHandler. Both answer on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context.getApplicationContext());
        }
        return sInstance;
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");
    private UHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMessageHandler(UHandler handler) {
        this.messageHandler = handler;
    }

    /**
     * Messages reach the message handler only; the stand-in starts no push service.
     */
    public <U extends UmengMessageService> void setPushIntentServiceClass(Class<U> clazz) {
    }

    public void register(final IUmengRegisterCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void receive(final UMessage message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.handleMessage(context, message);
                }
            }
        });
    }
}
