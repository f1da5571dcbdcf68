package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.helper;

import android.content.Context;

// PLACEHOLDER: to be written (bind phone job)
public class BindInLoginHelper {
    public static void markBindFinished(Context context, String account, boolean finished) {
    }

    public static void markBindSkipped(Context context, boolean skipped) {
    }
}
