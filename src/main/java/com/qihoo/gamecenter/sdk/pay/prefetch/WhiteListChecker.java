package com.qihoo.gamecenter.sdk.pay.prefetch;

import org.json.JSONObject;

/**
 * 信用支付 (CREDIT_MO9): 用户在服务器的白名单上, 且本单的支付方式允许
 */
public class WhiteListChecker {
    private static boolean whitelisted = false;
    private static boolean allowed = false;

    /**
     * @param creditAllowed 本单可用信用支付
     */
    public static void update(boolean creditAllowed) {
        allowed = creditAllowed;
    }

    /**
     * @param result 白名单应答 {"credit_white": true|false}, 失败时为 null
     */
    public static void load(String result) {
        try {
            whitelisted = new JSONObject(result).optBoolean("credit_white");
        } catch (Exception e) {
            whitelisted = false;
        }
    }

    public static boolean isCreditAllowed() {
        return whitelisted && allowed;
    }
}
