package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;

/**
 * 游戏信息：先取调用参数，再取 manifest 和设备
 */
public class AppInfo {

    public static String getAppKey(Intent intent) {
        return intent == null ? null : intent.getStringExtra("app_key");
    }

    public static String getAppKey(Context context, Intent intent) {
        String appKey = getAppKey(intent);
        if (TextUtils.isEmpty(appKey)) {
            appKey = CommonUtils.getAppKey(context);
        }
        return TextUtils.isEmpty(appKey) ? "default" : appKey;
    }

    public static String getChannel(Context context, Intent intent) {
        String channel = intent == null ? null : intent.getStringExtra("channel");
        return TextUtils.isEmpty(channel) ? CommonUtils.getChannel(context) : channel;
    }

    public static String getDeviceId(Context context, Intent intent) {
        return CommonUtils.getImei(context);
    }

    /**
     * 界面请求接口时附带的公共参数 (查询串)
     */
    public static String getRequestParams(Intent intent) {
        String appKey = getAppKey(intent);
        return "app_key=" + Uri.encode(appKey == null ? "" : appKey);
    }
}
