package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;

import java.io.File;

public class PathUtils {

    /**
     * SDK 数据目录
     */
    public static String getFileDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * SDK 在外部存储上的目录, 没有外部存储时为数据目录
     */
    public static String getExternalFilesPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir == null ? getFileDir(context) : dir.getAbsolutePath();
    }
}
