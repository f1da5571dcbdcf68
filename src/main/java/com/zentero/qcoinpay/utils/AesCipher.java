package com.zentero.qcoinpay.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密
 */
public final class AesCipher {
    private final Cipher cipher;

    /**
     * @param bits 密钥位数，key 取其字节数
     */
    public AesCipher(String key, String iv, String transformation, int bits) throws Exception {
        cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), bits / 8), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
    }

    public byte[] encrypt(String text) throws Exception {
        return cipher.doFinal(text.getBytes("UTF-8"));
    }
}
