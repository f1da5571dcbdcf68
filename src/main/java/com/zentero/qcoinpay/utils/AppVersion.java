package com.zentero.qcoinpay.utils;

/**
 * Q币界面的版本，随请求发给支付服务器
 */
public final class AppVersion {
    public static String VERSION = "1.0.0";
}
