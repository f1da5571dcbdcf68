package com.qihoo.gamecenter.sdk.login.plugin.util;

/**
 * 界面文字大小 (dp)
 */
public class TextSizes {
    public static int tipSize = 14;
    public static int linkSize = 14;
    public static int titleSize = 18;
}
