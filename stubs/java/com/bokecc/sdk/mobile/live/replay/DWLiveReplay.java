// Stand-in for the CC live SDK's com.bokecc.sdk.mobile.live.replay.DWLiveReplay: a viewer opens a replay of a live
// room by its live and record ids; login and play are DWLive's.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;

public class DWLiveReplay extends DWLive {

    private static DWLiveReplay sReplay;

    public static synchronized DWLiveReplay getInstance() {
        if (sReplay == null) {
            sReplay = new DWLiveReplay();
        }
        return sReplay;
    }

    public void setLoginParams(DWLiveLoginListener listener, String userId, String roomId, String liveId,
                               String recordId, String viewerName, String viewerToken) {
        setLogin(listener, userId, roomId, viewerName, viewerToken, liveId, recordId);
    }
}
