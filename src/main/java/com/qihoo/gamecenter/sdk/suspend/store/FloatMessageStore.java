package com.qihoo.gamecenter.sdk.suspend.store;

import android.content.Context;

/**
 * 悬浮窗的新消息标记 (系统消息、客服消息、攻略、是否有新消息)，按包名存在 SharedPreferences 里
 */
public class FloatMessageStore {
    private static final String PREFS = "float_message";

    private static void setFlag(Context context, String flag, String packageName, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(flag + packageName, value).commit();
    }

    private static boolean getFlag(Context context, String flag, String packageName) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(flag + packageName, false);
    }

    public static void setSystemMessageFlag(Context context, String packageName, boolean value) {
        setFlag(context, "system_", packageName, value);
    }

    public static void setServiceMessageFlag(Context context, String packageName, boolean value) {
        setFlag(context, "service_", packageName, value);
    }

    public static void setStrategyMessageFlag(Context context, String packageName, boolean value) {
        setFlag(context, "strategy_", packageName, value);
    }

    public static void setNewMessageFlag(Context context, String packageName, boolean value) {
        setFlag(context, "new_", packageName, value);
    }

    public static void setPackageNewFlag(Context context, String packageName, boolean value) {
        setFlag(context, "package_new_", packageName, value);
    }

    public static boolean hasSystemMessage(Context context, String packageName) {
        return getFlag(context, "system_", packageName);
    }

    public static boolean hasServiceMessage(Context context, String packageName) {
        return getFlag(context, "service_", packageName);
    }

    public static boolean hasStrategyMessage(Context context, String packageName) {
        return getFlag(context, "strategy_", packageName);
    }

    public static boolean hasNewMessage(Context context, String packageName) {
        return getFlag(context, "new_", packageName);
    }
}
