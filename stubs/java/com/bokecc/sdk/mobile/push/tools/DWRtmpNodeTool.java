// Stand-in for the CC live SDK's com.bokecc.sdk.mobile.push.tools.DWRtmpNodeTool, which fetches CC's RTMP push
// nodes and times a connection to each. CC's node list is not reachable here: the one node is on the stand-in
// backend's host (AbsManager.getBaseUrl()), timed on a worker thread as the SDK does. The engine pushes to the
// nodes of the last test.
package com.bokecc.sdk.mobile.push.tools;

import com.aldezo.base.manager.AbsManager;
import com.bokecc.sdk.mobile.push.entity.SpeedRtmpNode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;

public class DWRtmpNodeTool {

    private static ArrayList<SpeedRtmpNode> sNodes = new ArrayList<>();

    public static void testSpeedForRtmpNodes(final OnTestSpeedFinishListener listener) {
        final URI base = URI.create(AbsManager.getBaseUrl());
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(base.getHost(), base.getPort() < 0 ? 80 : base.getPort()), 3000);
                    socket.close();
                } catch (IOException e) {
                    listener.onError(e.toString());
                    return;
                }
                ArrayList<SpeedRtmpNode> nodes = new ArrayList<>();
                nodes.add(new SpeedRtmpNode("rtmp://" + base.getAuthority() + "/live", base.getAuthority(),
                        System.currentTimeMillis() - start));
                sNodes = nodes;
                listener.onFinish(nodes);
            }
        }, "DWRtmpNodeTool").start();
    }

    public static ArrayList<SpeedRtmpNode> getTestedNodes() {
        return sNodes;
    }

    public interface OnTestSpeedFinishListener {
        void onFinish(ArrayList<SpeedRtmpNode> nodes);

        void onError(String desc);
    }
}
