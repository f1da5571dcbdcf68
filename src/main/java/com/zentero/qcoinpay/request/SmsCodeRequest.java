/*
 * Asks the server to send an SMS verification code to a phone number for one of five purposes
 * named by SendMode. requestSendSmsCode maps the mode to a service string and adds the token,
 * phone, timestamp and app version. It then adds a secure parameter block and a signature made
 * with the caller's key, and posts the map through RequestFactory.
 */
package com.zentero.qcoinpay.request;

import android.app.Activity;
import android.text.TextUtils;

import com.zentero.framework.Logger;
import com.zentero.framework.http.RequestTasks.RequestTask;
import com.zentero.framework.net.request.RequestFactory;
import com.zentero.qcoinpay.QcoinPayConfig;
import com.zentero.qcoinpay.utils.AppVersion;
import com.zentero.qcoinpay.utils.ViewUtils;

import java.util.HashMap;

public final class SmsCodeRequest {
    private Activity activity;
    private RequestFactory.ResultListener listener;
    /**
     * Set by each requestSendSmsCode call and kept between calls, so a call whose mode matches no
     * branch sends the previous call's service, or null on the first call.
     */
    private String service;
    private String tag;

    public SmsCodeRequest(Activity activity, RequestFactory.ResultListener listener) {
        super();
        this.tag = "SendSMSCode";
        this.activity = activity;
        this.listener = listener;
    }

    public final RequestTask requestSendSmsCode(String phone, SendMode mode, String token, String key) {
        HashMap params = new HashMap<String, Object>();
        Logger.debug(this.tag, "requstSendSMSCode, enter request.");
        // An empty or null phone is only logged; the request is still built and sent with that
        // value.
        if (TextUtils.isEmpty(phone)) {
            Logger.debug(this.tag, "requstSendSMSCode, phone is empty!");
        }

        params.put("token", token);
        params.put("phone", phone);
        // Each service string equals the enum constant's name except for bindphone, which becomes
        // user_bindphone; since all five constants have a branch, the else is reached only for a
        // null mode.
        if (mode == SendMode.pay) {
            this.service = "pay";
        } else if (mode == SendMode.bindphone) {
            this.service = "user_bindphone";
        } else if (mode == SendMode.avoid_smscode_amt) {
            this.service = "avoid_smscode_amt";
        } else if (mode == SendMode.set_qcoin_paypwd) {
            this.service = "set_qcoin_paypwd";
        } else if (mode == SendMode.reset_qcoin_paypwd) {
            this.service = "reset_qcoin_paypwd";
        } else {
            Logger.debug(this.tag, "reqestSendSMSCode, sendmode not defined!");
        }

        params.put("service", this.service);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("version", AppVersion.VERSION);
        try {
            params.put("secure_url_paras", ViewUtils.buildSecureParams(this.activity, params, key));
        } catch (Exception e) {
            Logger.info(this.tag, "Exception", e);
        }

        params.put("sign", ViewUtils.sign(params, key));
        new RequestFactory();
        return RequestFactory.request(this.activity, RequestFactory.HttpMethod.POST, "https://api.paygate.example/securePay/sendSMSCode", params, null, this.listener, true, QcoinPayConfig.connectTimeout, QcoinPayConfig.readTimeout);
    }

    public enum SendMode {
        pay,
        bindphone,
        avoid_smscode_amt,
        set_qcoin_paypwd,
        reset_qcoin_paypwd;
    }
}
