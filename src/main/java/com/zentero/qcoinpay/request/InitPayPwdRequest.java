/*
 * Builds and sends the request that sets up a pay password together with a security question.
 * initPayPwd hashes the login password, pay password and answer with MD5 and encrypts the hashes
 * with AES using the caller's key. It then adds the question, token and a millisecond timestamp, a
 * secure parameter block and a signature, and posts the map through RequestFactory with the
 * listener given at construction. The two static question arrays are not read by this class's
 * code.
 */
package com.zentero.qcoinpay.request;

import android.content.Context;

import com.zentero.framework.Logger;
import com.zentero.framework.http.RequestTasks.RequestTask;
import com.zentero.framework.net.request.RequestFactory;
import com.zentero.framework.util.Base64Util;
import com.zentero.qcoinpay.QcoinPayConfig;
import com.zentero.qcoinpay.utils.AesCipher;
import com.zentero.framework.MD5;
import com.zentero.qcoinpay.utils.ViewUtils;

import java.util.LinkedHashMap;

public final class InitPayPwdRequest {
    /**
     * Holds the last six entries of QUESTIONS in the same order, from the favourite-star prompt
     * through the favourite-car prompt.
     */
    public static final String[] FOLLOWUP_QUESTIONS;
    public static final String[] QUESTIONS;
    private Context context;
    private RequestFactory.ResultListener listener;
    private final String tag;

    static {
        String[] questions = new String[]{"您的宠物叫什么名字", "您的第一所学校叫什么名字", "您最喜欢哪只球队", "您母亲的名字", "您第一辆车的牌子", "您的出生地", "您最喜爱的明星", "您最喜爱的城市", "您父亲的生日", "您最喜爱的食物", "您初中英语老师的名字", "您最喜爱哪款车"};
        QUESTIONS = questions;
        String[] followupQuestions = new String[]{"您最喜爱的明星", "您最喜爱的城市", "您父亲的生日", "您最喜爱的食物", "您初中英语老师的名字", "您最喜爱哪款车"};
        FOLLOWUP_QUESTIONS = followupQuestions;
    }

    public InitPayPwdRequest(Context context, RequestFactory.ResultListener listener) {
        super();
        this.tag = "ResetPwdPay";
        this.context = context;
        this.listener = listener;
    }

    public final RequestTask initPayPwd(String loginpwd, String paypwd, String question, String answer, String token, String key) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String mLoginPwd = "";
        String mPwdo = "";
        String mAnswer = "";
        String mPayPwd = "";
        // If the key is shorter than 16 characters, substring throws and the catch leaves all four
        // encrypted fields as empty strings, which are still put into the request.
        try {
            // the key string is split after 16 characters for the cipher
            AesCipher ac = new AesCipher(key.substring(0, 16), key.substring(16, key.length()), "AES/CBC/PKCS5Padding", 128);
            mLoginPwd = Base64Util.encode(ac.encrypt(MD5.getMD5(loginpwd)));
            // The paypwd field carries the hash of the password after the fixed prefix is
            // prepended, while paypwdo carries the hash of the bare password; the answer gets the
            // same prefix as paypwd.
            byte[] encryptedPayPwd = ac.encrypt(MD5.getMD5("360pay360" + paypwd));
            mPwdo = Base64Util.encode(ac.encrypt(MD5.getMD5(paypwd)));
            mPayPwd = Base64Util.encode(encryptedPayPwd);
            mAnswer = Base64Util.encode(ac.encrypt(MD5.getMD5("360pay360" + answer)));
        } catch (Exception e) {
            Logger.info(this.tag, "Execption", e);
        }

        params.put("answer", mAnswer);
        params.put("loginpwd", mLoginPwd);
        params.put("paypwd", mPayPwd);
        params.put("paypwdo", mPwdo);
        params.put("question", question);
        params.put("token", token);
        params.put("ts", timestamp);
        try {
            // buildSecureParams receives the seven entries put so far, in insertion order because
            // the map is a LinkedHashMap; if it throws, the request is sent without this entry.
            params.put("secure_url_paras", ViewUtils.buildSecureParams(this.context, params, key));
        } catch (Exception e) {
            Logger.info(this.tag, "Exception", e);
        }

        // The signature is computed last, so the map it receives already holds secure_url_paras
        // when that step succeeded.
        params.put("sign", ViewUtils.sign(params, key));
        new RequestFactory();
        return RequestFactory.request(this.context, RequestFactory.HttpMethod.POST, "https://api.paygate.example/securePay/initQidPaypwd", params, null, this.listener, true, QcoinPayConfig.connectTimeout, QcoinPayConfig.readTimeout);
    }
}
