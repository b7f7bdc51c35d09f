// Stand-in for Umeng push's com.umeng.message.PushAgent. Umeng's push server is not reachable here:
// register() hands the callback a device token made on this device, and a message handed to
// receive(JSONObject) (the stand-in's entry for a message arriving from the server) starts the
// service set with setPushIntentServiceClass, its JSON in the extra "body", as Umeng does, or else
// reaches the handler set with setMessageHandler. Both answer on the main thread.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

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
    private Class<? extends UmengMessageService> serviceClass;

    private PushAgent(Context context) {
        this.context = context;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMessageHandler(UHandler handler) {
        this.messageHandler = handler;
    }

    public <U extends UmengMessageService> void setPushIntentServiceClass(Class<U> clazz) {
        this.serviceClass = clazz;
    }

    public void register(final IUmengRegisterCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void receive(final JSONObject message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (serviceClass != null) {
                    context.startService(new Intent(context, serviceClass).putExtra("body", message.toString()));
                } else if (messageHandler != null) {
                    try {
                        messageHandler.handleMessage(context, new UMessage(message));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
