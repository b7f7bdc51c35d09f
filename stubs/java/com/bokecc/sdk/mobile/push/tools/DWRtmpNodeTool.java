// Stand-in for the CC live SDK's com.bokecc.sdk.mobile.push.tools.DWRtmpNodeTool, which fetches CC's RTMP push
// nodes and times a connection to each. CC's node list is not reachable here, so the test ends in onError,
// reported from a worker thread as the SDK does.
package com.bokecc.sdk.mobile.push.tools;

import com.bokecc.sdk.mobile.push.entity.SpeedRtmpNode;

import java.util.ArrayList;

public class DWRtmpNodeTool {

    public static void testSpeedForRtmpNodes(final OnTestSpeedFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onError("CC RTMP node list is not reachable");
            }
        }, "DWRtmpNodeTool").start();
    }

    public interface OnTestSpeedFinishListener {
        void onFinish(ArrayList<SpeedRtmpNode> nodes);

        void onError(String desc);
    }
}
