package com.qihoo.gamecenter.sdk.login.plugin;

/**
 * 登录模块的界面文字
 */
public class StringResources {

    public enum StringKey {
        loading_tip("正在加载...");

        private final String text;

        StringKey(String text) {
            this.text = text;
        }
    }

    public static String getString(StringKey key) {
        return key.text;
    }
}
