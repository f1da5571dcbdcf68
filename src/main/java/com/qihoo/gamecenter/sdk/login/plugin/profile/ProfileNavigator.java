package com.qihoo.gamecenter.sdk.login.plugin.profile;

import android.app.Activity;

// PLACEHOLDER: to be written (nickname/profile job)
public class ProfileNavigator {
    public static void saveUserData(Activity activity, String account, boolean b) {
    }

    public static void show(Activity activity, String loginData, boolean b) {
    }
}
