package com.qihoo.gamecenter.sdk.common.res;

/**
 * SDK 公共的界面文字
 */
public class ResStrings {

    public enum StringKey {
        network_not_connected("网络未连接，请检查网络设置");

        private final String text;

        StringKey(String text) {
            this.text = text;
        }
    }

    public static String getString(StringKey key) {
        return key.text;
    }
}
