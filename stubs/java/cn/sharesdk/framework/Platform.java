// Stand-in for ShareSDK's cn.sharesdk.framework.Platform. No sharing client (QQ, WeChat, Weibo) is installed
// here, so share() ends in onError with ACTION_SHARE, as ShareSDK reports a missing client; on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // ShareSDK may also call onComplete or onCancel; this stub only ever calls
                // onError.
                listener.onError(Platform.this, ACTION_SHARE,
                        new IllegalStateException("the " + name + " client is not installed"));
            }
        });
    }

    /**
     * Nothing is shared here, so the params are not kept.
     */
    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImageData(Bitmap imageData) {
        }

        public void setUrl(String url) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        public void setShareType(int shareType) {
        }
    }
}
