package com.qihoo.gamecenter.sdk.suspend.appinfo;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;

/**
 * 游戏的 AppInfo：悬浮窗与游戏在同一进程，取游戏 Manifest 里的配置
 */
public class AppInfoQuery {

    public static AppInfo getAppInfo(Context context, String packageName) {
        return new AppInfo(CommonUtils.getAppKey(context), CommonUtils.getAppId(context));
    }
}
