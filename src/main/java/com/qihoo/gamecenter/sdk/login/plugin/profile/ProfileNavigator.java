package com.qihoo.gamecenter.sdk.login.plugin.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

/**
 * 用户资料的页面：按帐号记下修改昵称页已打开过, 打开资料页 (264)
 */
public class ProfileNavigator {

    public static void saveUserData(Activity activity, String account, boolean nickPageShown) {
        activity.getSharedPreferences("qihoo_profile", Context.MODE_PRIVATE).edit()
                .putBoolean(account + ".nick_page_shown", nickPageShown).apply();
    }

    /**
     * @param loginData 当前的登录结果; 资料页从登录会话取用户
     */
    public static void show(Activity activity, String loginData, boolean fromLogin) {
        Intent intent = new Intent().putExtra("function_code", 264).putExtra("is_from_login", fromLogin);
        SignUtils.dispatch(activity, intent, null);
    }
}
