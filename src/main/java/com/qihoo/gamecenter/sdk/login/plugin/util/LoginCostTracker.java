package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 上次登录、注册的耗时 (毫秒)，下次登录时上报
 */
public class LoginCostTracker {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qihoo_login_cost", Context.MODE_PRIVATE);
    }

    public static long getLoginCost(Context context) {
        return prefs(context).getLong("login_cost", 0L);
    }

    public static long getRegCost(Context context) {
        return prefs(context).getLong("reg_cost", 0L);
    }

    public static String getRegType(Context context) {
        return prefs(context).getString("reg_type", null);
    }
}
