// Stand-in for the CC live SDK's com.bokecc.sdk.mobile.live.DWLiveLoginListener: the answer to logging in to a
// live room or a replay.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.exception.DWLiveException;

public interface DWLiveLoginListener {
    void onLogin();

    void onException(DWLiveException e);
}
