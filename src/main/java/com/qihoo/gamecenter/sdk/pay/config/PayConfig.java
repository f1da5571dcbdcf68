package com.qihoo.gamecenter.sdk.pay.config;

/**
 * 支付服务器给应用的设置 (随支付页的活动配置下发)
 */
public class PayConfig {
    private static boolean smsWhitelisted = false;

    /**
     * 应用是否已开通中国移动短信支付
     */
    public static boolean isSmsWhitelisted() {
        return smsWhitelisted;
    }

    public static void setSmsWhitelisted(boolean whitelisted) {
        smsWhitelisted = whitelisted;
    }
}
