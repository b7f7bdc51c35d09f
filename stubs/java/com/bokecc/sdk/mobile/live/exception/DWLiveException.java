// Stand-in for the CC live SDK's com.bokecc.sdk.mobile.live.exception.DWLiveException: why a login failed.
package com.bokecc.sdk.mobile.live.exception;

public class DWLiveException extends Exception {

    public DWLiveException(String message) {
        super(message);
    }
}
