package com.qihoo.gamecenter.sdk.common.util;

import android.util.Log;

/**
 * 接口调用的跟踪日志
 */
public class TraceLog {

    public static void trace(String tag, String msg) {
        Log.i(tag, msg);
    }
}
