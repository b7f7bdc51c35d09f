// Stand-in for the CC video SDK's com.bokecc.sdk.mobile.exception.DreamwinException.
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {

    public DreamwinException(String message, Throwable cause) {
        super(message, cause);
    }
}
