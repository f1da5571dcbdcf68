package com.qihoo.gamecenter.sdk.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 以一次请求的随机密钥做 AES 加解密 (Base64 文本)
 */
public class CryptoUtils {

    public static String encrypt(String content, String key) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error("CryptoUtils", "encrypt error ", e);
            return null;
        }
    }

    /**
     * @return 明文, 失败时为 null
     */
    public static String decrypt(String content, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            Logger.error("CryptoUtils", "decrypt error ", e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }
}
