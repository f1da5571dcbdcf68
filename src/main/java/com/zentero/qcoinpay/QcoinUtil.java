package com.zentero.qcoinpay;

/**
 * Q币界面的设置：图片资源包在 assets 里的路径
 */
public final class QcoinUtil {
    private static String resFullPath = "360sdk_res/res_270_7.dat";

    public static void setResFullPath(String path) {
        resFullPath = path;
    }

    public static String getResFullPath() {
        return resFullPath;
    }
}
