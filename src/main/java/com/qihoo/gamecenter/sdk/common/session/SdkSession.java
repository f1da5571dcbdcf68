package com.qihoo.gamecenter.sdk.common.session;

import android.content.Context;

/**
 * SDK 会话：游戏初始化后为活动状态
 */
public class SdkSession {
    private static Context appContext;

    public static void start(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void stop() {
        appContext = null;
    }

    public static boolean isActive() {
        return appContext != null;
    }
}
