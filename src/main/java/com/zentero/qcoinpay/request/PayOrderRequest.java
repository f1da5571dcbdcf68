/*
 * Builds the signed POST requests for checkout: fetching order and payer information, and paying
 * the order either with an encrypted pay password or with a separate mobile password. Each method
 * fills a parameter map with the token and a millisecond timestamp, adds a signature computed with
 * the caller's key, and hands the map to RequestFactory with the listener given at construction.
 * The two pay methods post to the same payOrder endpoint and differ only in the password field
 * they send.
 */
package com.zentero.qcoinpay.request;

import android.app.Activity;
import android.os.Build;

import com.zentero.framework.Logger;
import com.zentero.framework.http.RequestTasks.RequestTask;
import com.zentero.framework.net.request.RequestFactory;
import com.zentero.framework.util.Base64Util;
import com.zentero.qcoinpay.QcoinPayConfig;
import com.zentero.qcoinpay.utils.AesCipher;
import com.zentero.framework.MD5;
import com.zentero.qcoinpay.utils.ViewUtils;

import java.util.HashMap;

public final class PayOrderRequest {
    private Activity activity;
    private RequestFactory.ResultListener listener;

    public PayOrderRequest(Activity activity, RequestFactory.ResultListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    public final RequestTask requestPay(String qid_paypwd, String token, String key) {
        HashMap params = new HashMap<String, Object>();
        params.put("bank_code", "MOBILE_QCOIN");
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        String qidPaypwd = "";
        // The pay password has the fixed prefix prepended, is MD5-hashed, AES-encrypted with the
        // key split at character 16, and Base64-encoded; if any step throws, including for a key
        // shorter than 16 characters, qid_paypwd is sent as an empty string.
        try {
            qidPaypwd = Base64Util.encode(new AesCipher(key.substring(0, 16),
                    key.substring(16, key.length()), "AES/CBC/PKCS5Padding", 128).encrypt(MD5.getMD5("360pay360" + qid_paypwd)));
        } catch (Exception e) {
            Logger.error("QcoinPay", "Exception", e);
        }

        params.put("qid_paypwd", qidPaypwd);
        params.put("token", token);
        params.put("ts", "" + System.currentTimeMillis());
        try {
            params.put("secure_url_paras", ViewUtils.buildSecureParams(this.activity, params, key));
        } catch (Exception e) {
            Logger.info("QcoinPay", "Exception", e);
        }

        params.put("sign", ViewUtils.sign(params, key));
        // Only the parameter names are logged; their values are not written to the log.
        Logger.info("QcoinPay", "reqestQcoinPay : " + params.keySet());
        new RequestFactory();
        return RequestFactory.request(this.activity, RequestFactory.HttpMethod.POST, "https://api.paygate.example/securePay/payOrder", params, null, this.listener, true, QcoinPayConfig.connectTimeout, QcoinPayConfig.readTimeout);
    }

    /**
     * 订单及付款帐号的信息 (record 的字段见 OrderInfo)，付款方式 state 见 MainPageView.showState
     */
    public final RequestTask requestOrderInfo(String token, String key) {
        // Unlike the pay methods, this request has no secure_url_paras and no bank or OS fields,
        // so the signature is built from token and ts alone.
        HashMap params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("ts", "" + System.currentTimeMillis());
        params.put("sign", ViewUtils.sign(params, key));
        return RequestFactory.request(this.activity, RequestFactory.HttpMethod.POST, "https://api.paygate.example/securePay/orderInfo", params, null, this.listener, true, QcoinPayConfig.connectTimeout, QcoinPayConfig.readTimeout);
    }

    public final RequestTask requestMobilePay(String yaphonepwd, String token, String key) {
        HashMap params = new HashMap<String, Object>();
        params.put("bank_code", "MOBILE_QCOIN");
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        // yaphonepwd is put into the map exactly as received, with no hashing or encryption here.
        params.put("yaphonepwd", yaphonepwd);
        params.put("token", token);
        params.put("ts", "" + System.currentTimeMillis());
        try {
            params.put("secure_url_paras", ViewUtils.buildSecureParams(this.activity, params, key));
        } catch (Exception e) {
            Logger.info("QcoinPay", "Exception", e);
        }

        params.put("sign", ViewUtils.sign(params, key));
        Logger.info("QcoinPay", "reqestQcoinMobilePay : " + params.keySet());
        new RequestFactory();
        return RequestFactory.request(this.activity, RequestFactory.HttpMethod.POST, "https://api.paygate.example/securePay/payOrder", params, null, this.listener, true, QcoinPayConfig.connectTimeout, QcoinPayConfig.readTimeout);
    }
}
