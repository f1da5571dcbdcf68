package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;

public class PathUtils {

    /**
     * SDK 数据目录
     */
    public static String getFileDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
