package com.qihoo.gamecenter.sdk.common.util;

import java.security.MessageDigest;

public class HashUtils {

    /**
     * MD5 的十六进制小写串; null 当作 ""
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
