/*
 * Builds the request that resets the pay password, offering two ways to prove identity: an SMS
 * code, or a security question and its answer. Both methods put a by field naming the chosen way
 * into an insertion-ordered map, along with MD5 hashes of the new password with and without the
 * fixed prefix, the token and a timestamp. They then add secure_url_paras and a signature made
 * with the caller's key, and post to the same reset endpoint. The key is used only for those two
 * steps; unlike the initial setup request, the hashes here are not AES-encrypted.
 */
package com.zentero.qcoinpay.request;

import android.content.Context;

import com.zentero.framework.Logger;
import com.zentero.framework.http.RequestTasks.RequestTask;
import com.zentero.framework.net.request.RequestFactory;
import com.zentero.qcoinpay.QcoinPayConfig;
import com.zentero.framework.MD5;
import com.zentero.qcoinpay.utils.ViewUtils;

import java.util.LinkedHashMap;

public final class ResetPwdRequest {
    /**
     * Contains the same twelve prompts, in the same order, as InitPayPwdRequest.QUESTIONS; the
     * code here does not read them.
     */
    public static final String[] QUESTIONS;
    private Context context;
    private RequestFactory.ResultListener listener;
    private final String tag;

    static {
        String[] questions = new String[]{"您的宠物叫什么名字", "您的第一所学校叫什么名字", "您最喜欢哪只球队", "您母亲的名字", "您第一辆车的牌子", "您的出生地", "您最喜爱的明星", "您最喜爱的城市", "您父亲的生日", "您最喜爱的食物", "您初中英语老师的名字", "您最喜爱哪款车"};
        QUESTIONS = questions;
    }

    public ResetPwdRequest(Context context, RequestFactory.ResultListener listener) {
        super();
        this.tag = "ResetPwdPay";
        this.context = context;
        this.listener = listener;
    }

    public final RequestTask resetBySmsCode(String smsCode, String payPwd, String token, String key) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String mPayPwdo = "";
        String mPayPwd = "";
        // If hashing throws, both password fields are sent as empty strings; reset_paypass carries
        // the hash with the prefix and reset_paypass_md5 carries the hash of the bare password.
        try {
            mPayPwd = MD5.getMD5("360pay360" + payPwd);
            mPayPwdo = MD5.getMD5(payPwd);
        } catch (Exception e) {
            Logger.info(this.tag, "Execption", e);
        }

        params.put("by", "sms_code");
        params.put("reset_smscode", smsCode);
        params.put("reset_paypass", mPayPwd);
        params.put("reset_paypass_md5", mPayPwdo);
        params.put("token", token);
        params.put("ts", timestamp);
        try {
            params.put("secure_url_paras", ViewUtils.buildSecureParams(this.context, params, key));
        } catch (Exception e) {
            Logger.info(this.tag, "Exception", e);
        }

        params.put("sign", ViewUtils.sign(params, key));
        Logger.debug(this.tag, params.keySet().toString());
        new RequestFactory();
        return RequestFactory.request(this.context, RequestFactory.HttpMethod.POST, "https://api.paygate.example/securePay/resetQcoinPayPwd", params, null, this.listener, true, QcoinPayConfig.connectTimeout, QcoinPayConfig.readTimeout);
    }

    public final RequestTask resetByQuestion(String payPwd, String question, String answer, String token, String key) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String mAnswer = "";
        String mPayPwd = "";
        String mPayPwdo = "";
        try {
            mPayPwd = MD5.getMD5("360pay360" + payPwd);
            mPayPwdo = MD5.getMD5(payPwd);
            // The answer gets the same prefix as the password, so this request carries the MD5 of
            // the prefix plus the answer rather than the plain answer.
            mAnswer = MD5.getMD5("360pay360" + answer);
        } catch (Exception e) {
            Logger.info(this.tag, "Execption", e);
        }

        params.put("by", "question");
        // question is sent exactly as the caller passes it; only the answer is hashed.
        params.put("reset_question", question);
        params.put("reset_answer", mAnswer);
        params.put("reset_paypass", mPayPwd);
        params.put("reset_paypass_md5", mPayPwdo);
        params.put("token", token);
        params.put("ts", timestamp);
        Logger.debug("ori params", params.keySet().toString());
        try {
            params.put("secure_url_paras", ViewUtils.buildSecureParams(this.context, params, key));
        } catch (Exception e) {
            Logger.info(this.tag, "Exception", e);
        }

        params.put("sign", ViewUtils.sign(params, key));
        Logger.debug(this.tag, params.keySet().toString());
        new RequestFactory();
        return RequestFactory.request(this.context, RequestFactory.HttpMethod.POST, "https://api.paygate.example/securePay/resetQcoinPayPwd", params, null, this.listener, true, QcoinPayConfig.connectTimeout, QcoinPayConfig.readTimeout);
    }
}
