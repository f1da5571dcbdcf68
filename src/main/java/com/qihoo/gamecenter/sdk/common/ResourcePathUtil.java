package com.qihoo.gamecenter.sdk.common;

public class ResourcePathUtil {
    /**
     * SDK 未初始化、未登录时不允许的调用的结果
     */
    public static String errorResult = "{\"error_code\":1,\"error_msg\":\"sdk not initialized\"}";
}
