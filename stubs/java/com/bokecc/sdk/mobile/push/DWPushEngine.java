// Stand-in for the CC live SDK's com.bokecc.sdk.mobile.push.DWPushEngine. init makes the engine. It previews the
// camera (android.hardware.Camera) on a SurfaceTexture with the chosen camera, resolution, fps and orientation, and
// pushes a room to the chosen node of the last DWRtmpNodeTool test. CC's encoder is not rebuilt: pushing holds a
// connection to the node's host and reports it, without sending frames.
package com.bokecc.sdk.mobile.push;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.bokecc.sdk.mobile.push.core.DWPushConfig;
import com.bokecc.sdk.mobile.push.entity.SpeedRtmpNode;
import com.bokecc.sdk.mobile.push.tools.DWRtmpNodeTool;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.List;

public class DWPushEngine {

    private static final int[] HEIGHTS = {360, 480, 720};

    private static DWPushEngine sEngine;

    private final boolean isDebug;
    private Camera mCamera;
    private Socket mSocket;

    private DWPushEngine(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * context and isWriteLog are ignored, so no log file is written.
     */
    public static void init(Context context, boolean isDebug, boolean isWriteLog) {
        sEngine = new DWPushEngine(isDebug);
    }

    public static DWPushEngine getInstance() {
        if (sEngine == null) {
            throw new IllegalStateException("DWPushEngine.init was not called");
        }
        return sEngine;
    }

    /**
     * cameraType 1 is the front (self-facing) camera, 0 the back one; orientation 1 is portrait.
     */
    public synchronized void startPreview(SurfaceTexture texture, DWPushConfig config) throws IOException {
        int facing = config.cameraType == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras() && mCamera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                mCamera = Camera.open(i);
            }
        }
        if (mCamera == null) {
            throw new IOException("no camera facing " + facing);
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (int i = 0; sizes != null && i < sizes.size(); i++) {
            if (sizes.get(i).height == HEIGHTS[config.videoResolution]) {
                parameters.setPreviewSize(sizes.get(i).width, sizes.get(i).height);
                break;
            }
        }
        parameters.setPreviewFrameRate(config.fps);
        mCamera.setParameters(parameters);
        mCamera.setDisplayOrientation(config.orientation == 1 ? 90 : 0);
        mCamera.setPreviewTexture(texture);
        mCamera.startPreview();
    }

    /**
     * Connects to the node on a worker thread; the listener hears the pushed URL or the error there.
     */
    public void startPush(final String roomId, final DWPushConfig config, final OnPushListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SpeedRtmpNode> nodes = DWRtmpNodeTool.getTestedNodes();
                if (config.rtmpNodeIndex >= nodes.size()) {
                    listener.onError("no RTMP node " + config.rtmpNodeIndex);
                    return;
                }
                String url = nodes.get(config.rtmpNodeIndex).getRtmpPath() + "/" + roomId;
                URI uri = URI.create(url);
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 5000);
                } catch (IOException e) {
                    listener.onError(e.toString());
                    return;
                }
                synchronized (DWPushEngine.this) {
                    mSocket = socket;
                }
                if (isDebug) {
                    Log.v("DWPushEngine", "push " + url + " " + config.bitrate + "kbps " + config.fps + "fps");
                }
                listener.onConnected(url);
            }
        }, "DWPushEngine").start();
    }

    public synchronized void stop() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.w("DWPushEngine", e);
            }
            mSocket = null;
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public interface OnPushListener {
        void onConnected(String url);

        void onError(String desc);
    }
}
