package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;

/**
 * 按帐号记下手机已绑定, 或绑定被跳过
 */
public class BindInLoginHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qihoo_bind_phone", Context.MODE_PRIVATE);
    }

    public static void markBindFinished(Context context, String account, boolean finished) {
        prefs(context).edit().putBoolean(account + ".bound", finished).apply();
    }

    /**
     * 当前登录的帐号跳过了绑定
     */
    public static void markBindSkipped(Context context, boolean skipped) {
        prefs(context).edit().putBoolean(LoginSession.getAccount() + ".skipped", skipped).apply();
    }
}
