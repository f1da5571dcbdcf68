package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.util.Log;

/**
 * 登录模块日志
 */
public class Logger {

    public static void debug(String tag, Object... parts) {
        com.qihoo.gamecenter.sdk.common.util.Logger.debug(tag, parts);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
