package com.qihoo.gamecenter.sdk.login.plugin.util;

import com.qihoo.gamecenter.sdk.common.session.SdkSession;

/**
 * 当前登录的用户；用户 id 和 access token 与 SdkSession 共用
 */
public class LoginSession {
    private static String account;
    private static String loginData;
    private static boolean debugMode = false;

    public static String getUserId() {
        return SdkSession.getUserId();
    }

    public static void setUserId(String userId) {
        SdkSession.setUserId(userId);
    }

    public static String getAccessToken() {
        return SdkSession.getAccessToken();
    }

    public static void setAccessToken(String accessToken) {
        SdkSession.setAccessToken(accessToken);
    }

    public static boolean isLoggedIn() {
        return SdkSession.isLoggedIn();
    }

    /**
     * 登录凭据，即 access token
     */
    public static String getToken() {
        return getAccessToken();
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String name) {
        account = name;
    }

    /**
     * 登录结果 JSON 文本 (errno, data)
     */
    public static String getLoginData() {
        return loginData;
    }

    public static void setLoginData(String data) {
        loginData = data;
    }

    public static void setOfflineMode(boolean offline) {
        OfflineMode.setOfflineLogin(offline);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
