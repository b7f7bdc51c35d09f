package com.aldezo.base.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Umeng delivers the push messages here (App sets it with setPushIntentServiceClass): the JSON body of each
 * message is handed on to {@link PushMessageHandler}.
 */
public class PushMessageService extends UmengMessageService {

    /** the extra of Umeng's message Intent that holds the message JSON (AgooConstants.MESSAGE_BODY) */
    private static final String MESSAGE_BODY = "body";

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(MESSAGE_BODY)));
            PushMessageHandler.getInstance().handleMessage(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
