/*
 * Reads device facts from resources, the view configuration and Build constants; every method is
 * static and keeps no state.
 */
package com.aldezo.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * 设备信息
 */
public class DeviceInfo {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 是否有屏幕上的虚拟导航栏
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // Asks the framework's own resource whether it shows a navigation bar. An id of 0 means
        // that resource does not exist on this build.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        // Fallback guess: a device with neither a permanent menu key nor a hardware back key must
        // have its navigation on screen.
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * 是否运行在模拟器上
     */
    public static boolean isVirtualDevice() {
        // Heuristic: a single match against known emulator fingerprints, models, manufacturers,
        // products or hardware names is enough to return true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }
}
