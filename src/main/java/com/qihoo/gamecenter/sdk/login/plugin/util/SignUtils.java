package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.common.util.HashUtils;
import com.qihoo.gamecenter.sdk.common.util.NetworkUtils;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块请求的签名、加解密和界面工具
 */
public class SignUtils {
    private static final String SDK_VERSION = "1.0.0";
    private static final String DES_KEY = "q1h2o3o4";
    private static final SecureRandom random = new SecureRandom();

    /**
     * 请求参数
     */
    public static class RequestParam {
        private String name;
        private String value;

        public RequestParam(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * 与服务器约定的 DES 密钥
     */
    public static String getDesKey() {
        return DES_KEY;
    }

    public static String createNonce() {
        return Long.toHexString(random.nextLong());
    }

    /**
     * url (以 ? 结尾) 后接公共参数明文、加密的 post 参数 m, 和对公共参数与 sign 参数的签名 sign
     */
    public static String buildUrl(String url, List<RequestParam> commonParams, List<RequestParam> signParams,
                                  List<RequestParam> postParams, String desKey) {
        StringBuilder sb = new StringBuilder(url);
        sb.append(join(commonParams)).append("&m=").append(Uri.encode(des(Cipher.ENCRYPT_MODE, join(postParams), desKey)));
        sb.append("&sign=").append(sign(commonParams, signParams, desKey));
        return sb.toString();
    }

    /**
     * 表单 POST 的签名: [0] url 后接公共参数明文, [1] signid, 对公共参数与 post 参数的签名 (post 参数明文另发)
     */
    public static List<RequestParam> signParams(String url, List<RequestParam> commonParams, List<RequestParam> postParams,
                                                List<RequestParam> signParams, String desKey) {
        List<RequestParam> result = new ArrayList<RequestParam>();
        result.add(new RequestParam("url", url + join(commonParams)));
        result.add(new RequestParam("signid", sign(commonParams, postParams, desKey)));
        return result;
    }

    private static String sign(List<RequestParam> commonParams, List<RequestParam> signParams, String desKey) {
        List<RequestParam> signed = new ArrayList<RequestParam>(commonParams);
        signed.addAll(signParams);
        Collections.sort(signed, new Comparator<RequestParam>() {
            @Override
            public int compare(RequestParam a, RequestParam b) {
                return a.name.compareTo(b.name);
            }
        });
        return HashUtils.hash(join(signed) + desKey);
    }

    private static String join(List<RequestParam> params) {
        StringBuilder sb = new StringBuilder();
        for (RequestParam param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(param.name).append('=').append(Uri.encode(param.value == null ? "" : param.value));
        }
        return sb.toString();
    }

    /**
     * DES 加密为 Base64, 或把 Base64 解密；失败时为 null
     */
    private static String des(int mode, String text, String desKey) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(desKey.getBytes("UTF-8"), "DES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            Logger.error("SignUtils", "des error", e);
            return null;
        }
    }

    /**
     * 解密 desKey 加密的应答; 无应答或解不开时为 null
     */
    public static String decrypt(String data, String desKey) {
        return data == null ? null : des(Cipher.DECRYPT_MODE, data, desKey);
    }

    public static HttpResult parseResult(String tag, Context context, String body, String url) {
        HttpResult result = new HttpResult();
        if (!TextUtils.isEmpty(body)) {
            try {
                result.json = new JSONObject(body);
            } catch (JSONException e) {
                Logger.error(tag, "bad result of " + url, e);
            }
        }
        return result;
    }

    /**
     * 解密后解析应答
     */
    public static HttpResult parseResult(String tag, Context context, String body, String desKey, String url) {
        return parseResult(tag, context, TextUtils.isEmpty(body) ? null : des(Cipher.DECRYPT_MODE, body, desKey), url);
    }

    public static String buildErrorJson(int errno, String errmsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("errno", errno);
            json.put("errmsg", errmsg);
        } catch (JSONException e) {
            Logger.error("SignUtils", "buildErrorJson", e);
        }
        return json.toString();
    }

    public static void showErrorToast(Context context, int errorCode, String errorMessage, boolean cancelable) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在 SDK 内部打开一个功能 (intent 带 function_code)
     */
    public static void dispatch(Context context, Intent intent, IDispatcherCallback callback) {
        intent.setClass(context, ContainerActivity.class);
        Matrix.invokeActivity(context, intent, callback);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * 关闭前收起输入法
     */
    public static void prepareFinish(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void setScreenOrientation(boolean landscape, Activity activity) {
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static int dipToPx(Context context, int dip) {
        return CommonUtils.dipToPx(context, dip);
    }

    public static int dip2px(Context context, float dip) {
        return CommonUtils.dipToPx(context, dip);
    }
}
