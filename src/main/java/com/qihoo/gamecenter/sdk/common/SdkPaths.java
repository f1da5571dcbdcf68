package com.qihoo.gamecenter.sdk.common;

import android.content.Context;

import java.io.File;

/**
 * SDK 的本地目录
 */
public class SdkPaths {

    /**
     * 应用私有目录下 SDK 的数据目录, 以分隔符结尾
     */
    public static String getBaseFolder(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
