package com.qihoo.gamecenter.sdk.common.cipher;

import android.util.Base64;

import com.qihoo.gamecenter.sdk.common.util.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用配置服务器的 RSA 公钥加密 (只有服务器能解开), 结果为 Base64
 */
public class CipherProvider {
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqCbTK5oTEsbmMDGH76Pex4VZWxfdn3L8Z/bAeOJ4Cq5wxfre2PrYM+wycbn1LjpdZL7BnwWACSh896u5C6VCAU+rx2KWODqJq047QiUCUNMVTwUm/WxVHZ+PfeeoP8CQHPuFxHeZYSiEiB4dUA8QIxFh3fvE67Ie3x9RVU0kvE7igKTm9J/bivjvUwDhrMIqEOG7GhrbFFF4Lyc0Xo36yyDCSH+M1J/yh/APvrk7n7DvgjSSDtMZdw/nrLYGEXOq0URuOAyNASvOrqhgvPjLorWOId+CBVheo5i1nGWGx3j2OEft/RsYU/7povivC/IcFK4gjGD2/noX7uZr8DdA/wIDAQAB";
    private static CipherProvider instance;
    private PublicKey key;

    public static synchronized CipherProvider getInstance() {
        if (instance == null) {
            instance = new CipherProvider();
        }
        return instance;
    }

    /**
     * @return 密文, 失败时为 null
     */
    public synchronized String encrypt(String content) {
        try {
            if (key == null) {
                key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error("CipherProvider", "encrypt error ", e);
            return null;
        }
    }
}
