package com.qihoo.gamecenter.sdk.social.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 社交模块的请求工具：签名、应答解密 (与登录模块相同)，本地缓存的 DES 加密，重新登录
 */
public class JsonHelper {

    /**
     * 登录过期后用保存的帐号静默重新登录 (257); 在工作线程上调用, 等到登录结束
     *
     * @return 是否重新登录成功
     */
    public static boolean relogin(final Context context) {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Matrix.execute(context, new Intent().putExtra("function_code", 257), new IDispatcherCallback() {
                    @Override
                    public void onFinished(String data) {
                        try {
                            ok[0] = new JSONObject(data).optInt("errno", -1) == 0;
                        } catch (Exception e) {
                            SocialLog.logError("JsonHelper", "relogin result " + data, e);
                        }
                        done.countDown();
                    }
                });
            }
        });
        try {
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            SocialLog.logError("JsonHelper", "relogin interrupted", e);
        }
        return ok[0];
    }

    public static String getNonce() {
        return SignUtils.createNonce();
    }

    public static String getDesKey() {
        return SignUtils.getDesKey();
    }

    public static String buildUrl(String url, List<SignUtils.RequestParam> commonParams,
                                  List<SignUtils.RequestParam> signParams, List<SignUtils.RequestParam> postParams,
                                  String desKey) {
        return SignUtils.buildUrl(url, commonParams, signParams, postParams, desKey);
    }

    /**
     * 解密服务器应答；无应答或解不开时为 null
     */
    public static String decrypt(String content, String desKey) {
        return SignUtils.decrypt(content, desKey);
    }

    public static String buildErrorJson(int errno, String errmsg) {
        return SignUtils.buildErrorJson(errno, errmsg);
    }

    public static String getInsdkVersion() {
        return SignUtils.getSdkVersion();
    }

    public static String getMachineId(Context context) {
        return AppInfo.getDeviceId(context, null);
    }

    /**
     * DES 加密，key 为 8 字节；失败时为 null
     */
    public static byte[] encryptBytes(byte[] data, byte[] key) {
        return des(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decryptBytes(byte[] data, byte[] key) {
        return des(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * DES 加密后 Base64
     */
    public static String encryptString(String text, String key) throws Exception {
        return Base64.encodeToString(encryptBytes(text.getBytes("UTF-8"), key.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decryptString(String text, String key) throws Exception {
        return new String(decryptBytes(Base64.decode(text, Base64.NO_WRAP), key.getBytes("UTF-8")), "UTF-8");
    }

    private static byte[] des(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            SocialLog.logError("JsonHelper", "des error", e);
            return null;
        }
    }
}
