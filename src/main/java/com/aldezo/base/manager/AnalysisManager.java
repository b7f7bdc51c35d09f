/*
 * Measures how long tagged sections take: pushTag records the elapsed-realtime clock on a stack,
 * and popTag, given the same tag as the top entry, adds the elapsed milliseconds to a per-tag
 * running total. Sections must close in reverse order of opening, and totals accumulate until
 * clearDuration removes them.
 */
package com.aldezo.base.manager;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.aldezo.base.utils.Log;

import java.util.Stack;

public class AnalysisManager extends AbsManager {

    private static final String LOG_TAG = AnalysisManager.class.getSimpleName();
    private static AnalysisManager sManager = null;

    private Stack<TagTimePair> mStack = new Stack<TagTimePair>();
    private ArrayMap<String, Long> mDurationMap = new ArrayMap<>();


    public static synchronized AnalysisManager getInstance(Context context) {

        if (null == sManager) {
            sManager = new AnalysisManager(context.getApplicationContext());
        }

        return sManager;
    }

    private AnalysisManager(Context context) {
        super(context);
    }


    public void pushTag(String tag) {

        long time = SystemClock.elapsedRealtime();
        mStack.push(new TagTimePair(tag, time));

    }

    /**
     * Only the top of the stack can be closed: a mismatched tag logs an error and leaves the stack
     * unchanged, and an empty stack returns false without logging. For example, push "load" at
     * 1000 ms and pop it at 1500 ms to add 500 to load's total.
     */
    public boolean popTag(String tag) {
        boolean result = false;

        if (mStack.size() > 0) {
            TagTimePair pair = mStack.peek();
            if (null != pair && pair.mTag.equals(tag)) {
                long oldTime = pair.mTime;
                long newTime = SystemClock.elapsedRealtime();
                appendDuration(tag, newTime - oldTime);
                mStack.pop();
                result = true;

            } else {
                Log.e(LOG_TAG, "popTag " + tag + " failed");
            }
        }

        return result;
    }

    /**
     * Adds to the running total, so two sections of 500 and 200 ms under one tag give 700.
     */
    public void appendDuration(String tag, long duration) {
        Long old = mDurationMap.get(tag);
        if (null == old) {
            mDurationMap.put(tag, duration);
        } else {
            mDurationMap.put(tag, old + duration);
        }
    }

    public Long clearDuration(String tag) {
        return mDurationMap.remove(tag);
    }

    /**
     * Returns the internal map itself, so callers see later updates and any change they make
     * alters the totals.
     */
    public ArrayMap<String, Long> getDurationMap() {
        return mDurationMap;
    }

    /**
     * Pairs a tag with the clock reading taken when it was pushed; popTag matches it by calling
     * equals on this tag with the String it is given.
     */
    public static class TagTimePair {

        private CharSequence mTag = null;
        private long mTime = 0;

        public TagTimePair(@NonNull CharSequence tag, long time) {
            mTag = tag;
            mTime = time;
        }

    }

}
