// Stand-in for Umeng push's com.umeng.message.UTrack: click statistics go to Umeng's server, which is not
// reachable here, so nothing is recorded.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

    public static UTrack getInstance(Context context) {
        return new UTrack();
    }

    public void trackMsgClick(UMessage msg) {
    }
}
