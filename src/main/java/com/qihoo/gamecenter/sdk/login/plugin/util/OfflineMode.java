package com.qihoo.gamecenter.sdk.login.plugin.util;

/**
 * 离线登录模式：游戏支持离线时，无网络或登录失败以离线身份进入
 */
public class OfflineMode {
    private static boolean offlineLogin = false;
    private static boolean supportOffline = false;
    private static boolean silent = false;

    public static void reset() {
        offlineLogin = false;
        supportOffline = false;
    }

    public static boolean isOfflineLogin() {
        return offlineLogin;
    }

    public static void setOfflineLogin(boolean offline) {
        offlineLogin = offline;
    }

    public static boolean isSupportOffline() {
        return supportOffline;
    }

    public static void setSupportOffline(boolean support) {
        supportOffline = support;
    }

    public static void setSilent(boolean isSilent) {
        silent = isSilent;
    }
}
