package com.qihoo.gamecenter.sdk.common.session;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.suspend.check.LocalServiceManager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;

/**
 * SDK 会话：游戏初始化后为活动状态；登录后持有用户 id 和 access token
 */
public class SdkSession {
    private static Context appContext;
    private static String userId;
    private static String accessToken;
    private static boolean floatWindowServiceStarted;
    private static boolean floatWindowShown;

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
     * 游戏的渠道号 (Manifest 的 QHOPENSDK_CHANNEL)
     */
    public static String getChannelId() {
        return CommonUtils.getChannel(appContext);
    }

    /**
     * 有用户登录 (登录留下了 access token)
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(accessToken);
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

    /**
     * 登录时服务器种下的 cookie: {"Q=...", "T=..."}; 没有登录 cookie 时为 null
     */
    public static String[] getCookies() {
        String q = null;
        String t = null;
        if (CookieHandler.getDefault() instanceof CookieManager) {
            for (HttpCookie cookie : ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies()) {
                if ("Q".equals(cookie.getName())) {
                    q = "Q=" + cookie.getValue();
                } else if ("T".equals(cookie.getName())) {
                    t = "T=" + cookie.getValue();
                }
            }
        }
        return q == null && t == null ? null : new String[]{q, t};
    }

    /**
     * 悬浮窗服务 (悬浮窗模块的 LocalServiceManager) 随登录状态起停，悬浮窗模块按此显示悬浮窗
     */
    public static void startFloatWindowService() {
        if (!floatWindowServiceStarted) {
            LocalServiceManager.getInstance(appContext).create();
        }
        floatWindowServiceStarted = true;
    }

    public static void stopFloatWindowService() {
        if (floatWindowServiceStarted) {
            LocalServiceManager.getInstance(appContext).onMatrixDestroyed();
        }
        floatWindowServiceStarted = false;
    }

    public static void showFloatWindow() {
        floatWindowShown = true;
    }

    public static void hideFloatWindow() {
        floatWindowShown = false;
    }

    public static boolean isFloatWindowShown() {
        return floatWindowServiceStarted && floatWindowShown;
    }
}
