package com.zentero.framework;

/**
 * 框架配置
 */
public final class Config {
    /** 错误日志的上传地址 */
    public static String errorLogUrl = "https://crash.sdk.example/crash/upload";
}
