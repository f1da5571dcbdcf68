/*
 * Resolves an app key and an insdk version from an optional intent, each falling back to another
 * source and finally to the literal "default", so neither method returns null or empty.
 */
package com.qihoo.gamecenter.sdk.social.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;

public class AppInfoUtil {
    public static String getAppKey(Context ctx, Intent intent)
    {
        String appId = null;
        if (intent != null)
        {
            appId = intent.getStringExtra("app_key");
        }
        // TextUtils.isEmpty treats a missing extra and an empty string alike, so either falls
        // through to the key CommonUtils returns for the context.
        if (TextUtils.isEmpty(appId)) {
            appId = CommonUtils.getAppKey(ctx);
        }
        if (TextUtils.isEmpty(appId)) {
            appId = "default";
        }
        return appId;
    }

    public static String getInsdkVersion(Intent intent)
    {
        String version = null;
        if (intent != null)
        {
            version = intent.getStringExtra("insdk_version");
        }
        if (TextUtils.isEmpty(version)) {
            version = JsonHelper.getInsdkVersion();
        }
        if (TextUtils.isEmpty(version)) {
            version = "default";
        }
        return version;
    }
}
