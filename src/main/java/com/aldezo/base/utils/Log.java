/*
 * Mirrors the tag-and-message signatures of android.util.Log for the levels i, v, d, w and e, each
 * with an optional Throwable. Callers such as Uploader still build their message strings before
 * the call, and those strings are then discarded.
 */
package com.aldezo.base.utils;

// Logging is disabled: every method is a no-op.
public class Log
{
    public static void i(String tag, String msg)
    {
    }

    public static void i(String tag, String msg, Throwable tr)
    {
    }

    public static void v(String tag, String msg)
    {
    }

    public static void v(String tag, String msg, Throwable tr)
    {
    }

    public static void d(String tag, String msg)
    {
    }

    public static void d(String tag, String msg, Throwable tr)
    {
    }

    public static void w(String tag, String msg)
    {
    }

    public static void w(String tag, String msg, Throwable tr)
    {
    }

    public static void e(String tag, String msg)
    {
    }

    public static void e(String tag, String msg, Throwable tr)
    {
    }
}
