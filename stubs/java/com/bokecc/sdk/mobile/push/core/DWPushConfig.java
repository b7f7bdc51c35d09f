// Stand-in for the CC live SDK's com.bokecc.sdk.mobile.push.core.DWPushConfig: the settings of a live push.
package com.bokecc.sdk.mobile.push.core;

public class DWPushConfig {

    /**
     * Nothing here reads beauty, and bitrate only goes to startPush's debug log, since no frames
     * are encoded.
     */
    public final boolean beauty;
    public final int bitrate;
    public final int cameraType;
    public final int fps;
    public final int orientation;
    public final int videoResolution;
    public final int rtmpNodeIndex;

    private DWPushConfig(DWPushConfigBuilder builder) {
        beauty = builder.beauty;
        bitrate = builder.bitrate;
        cameraType = builder.cameraType;
        fps = builder.fps;
        orientation = builder.orientation;
        videoResolution = builder.videoResolution;
        rtmpNodeIndex = builder.rtmpNodeIndex;
    }

    public static class DWPushConfigBuilder {
        private boolean beauty;
        private int bitrate;
        private int cameraType;
        private int fps;
        private int orientation;
        private int videoResolution;
        private int rtmpNodeIndex;

        public DWPushConfigBuilder beauty(boolean beauty) {
            this.beauty = beauty;
            return this;
        }

        public DWPushConfigBuilder bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public DWPushConfigBuilder cameraType(int cameraType) {
            this.cameraType = cameraType;
            return this;
        }

        public DWPushConfigBuilder fps(int fps) {
            this.fps = fps;
            return this;
        }

        public DWPushConfigBuilder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public DWPushConfigBuilder videoResolution(int videoResolution) {
            this.videoResolution = videoResolution;
            return this;
        }

        public DWPushConfigBuilder rtmpNodeIndex(int rtmpNodeIndex) {
            this.rtmpNodeIndex = rtmpNodeIndex;
            return this;
        }

        public DWPushConfig build() {
            return new DWPushConfig(this);
        }
    }
}
