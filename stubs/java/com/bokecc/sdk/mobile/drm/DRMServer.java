// Stand-in for the CC video SDK's com.bokecc.sdk.mobile.drm.DRMServer, the local server that decrypts DRM
// videos for the player. The stand-in player reads files directly, so this only holds a loopback port open
// between start() and stop().
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class DRMServer {

    private ServerSocket socket;

    /**
     * Ignored here: this stub never requests a stream to retry.
     */
    public void setRequestRetryCount(int count) {
    }

    public void start() throws IOException {
        socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return socket == null ? 0 : socket.getLocalPort();
    }

    /**
     * No stream is served, so there is nothing to reset or disconnect.
     */
    public void reset() {
    }

    public void disconnectCurrentStream() {
    }

    public void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }
}
