/*
 * Holds the load state of a list footer, which is one of the five STATE constants and starts as
 * idle. The State annotation lets lint check that only those constants are passed.
 */
package com.aldezo.base.module;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 注意：特定的Footer类型
 */
@SuppressWarnings("unused")
public class Footer {
    private int mState = STATE_IDLE;

    public Footer(int state) {
        mState = state;
    }

    public Footer() {
        this(STATE_IDLE);
    }

    @State
    public int getState() {
        return mState;
    }

    public void setState(@State int state) {
        this.mState = state;
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_NO_MORE = 4;

    /**
     * With SOURCE retention the annotation is dropped after compiling; it serves only source
     * checks.
     */
    @IntDef({STATE_IDLE, STATE_WAITING, STATE_SUCCESS, STATE_FAILED, STATE_NO_MORE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }
}
