package com.zentero.framework;

import android.util.Log;

/**
 * 框架日志，写到 android.util.Log
 */
public final class Logger {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** 普通日志 */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    /** 事件日志，如网页的加载事件 */
    public static void logEvent(String tag, String event) {
        Log.i(tag, event);
    }

    /** 收到的报文 */
    public static void logMessage(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logException(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }
}
