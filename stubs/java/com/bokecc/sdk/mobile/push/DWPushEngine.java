// Stand-in for the CC live SDK's com.bokecc.sdk.mobile.push.DWPushEngine: CC's live push service is not
// reachable here, so there is nothing to set up.
package com.bokecc.sdk.mobile.push;

import android.content.Context;

public class DWPushEngine {

    public static void init(Context context, boolean isDebug, boolean isWriteLog) {
    }
}
