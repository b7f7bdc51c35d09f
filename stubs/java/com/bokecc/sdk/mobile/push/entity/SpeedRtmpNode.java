// Stand-in for the CC live SDK's com.bokecc.sdk.mobile.push.entity.SpeedRtmpNode: an RTMP push node and how
// long connecting to it took.
package com.bokecc.sdk.mobile.push.entity;

public class SpeedRtmpNode {

    private String rtmpPath;
    private String desc;
    private long connectTime;

    public SpeedRtmpNode(String rtmpPath, String desc, long connectTime) {
        this.rtmpPath = rtmpPath;
        this.desc = desc;
        this.connectTime = connectTime;
    }

    public String getRtmpPath() {
        return rtmpPath;
    }

    public String getDesc() {
        return desc;
    }

    public long getConnectTime() {
        return connectTime;
    }
}
