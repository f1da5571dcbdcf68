package com.qihoo.gamecenter.sdk.common.session;

import android.content.Context;

/**
 * SDK 会话：游戏初始化后为活动状态；登录后持有用户 id 和 access token
 */
public class SdkSession {
    private static Context appContext;
    private static String userId;
    private static String accessToken;

    public static void start(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void stop() {
        appContext = null;
        userId = null;
        accessToken = null;
    }

    public static boolean isActive() {
        return appContext != null;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * 有用户登录 (登录留下了 access token)
     */
    public static boolean isLoggedIn() {
        return accessToken != null;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    /**
     * 登录凭据，即 access token
     */
    public static String getLoginToken() {
        return accessToken;
    }
}
