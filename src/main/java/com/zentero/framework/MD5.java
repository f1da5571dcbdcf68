package com.zentero.framework;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public final class MD5 {

    /**
     * @return 字符串 UTF-8 字节的 MD5，小写十六进制
     */
    public static String getMD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
