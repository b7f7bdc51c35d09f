package com.aldezo.base.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * 友盟推送消息服务
 */
public class PushMessageService extends UmengMessageService {

    /** 消息内容JSON */
    private static final String MESSAGE_BODY = "body";

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            // Any exception while parsing or handling is only logged, and that message is dropped.
            UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(MESSAGE_BODY)));
            PushMessageHandler.getInstance().handleMessage(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
