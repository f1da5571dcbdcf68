package com.zentero.qcoinpay;

import com.zentero.framework.net.handler.StringResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Q币支付服务器的应答 {"result_code": "0" 为成功, "result_msg", "record": 内容}
 */
public abstract class QcoinBaseResponseHandler extends StringResponseHandler {
    /** 应答不是 JSON 时的网络错误码 */
    public static final int ERROR_PARSE = 5;

    @Override
    public void onTextSuccess(Header[] headers, String body) {
        JSONObject answer;
        try {
            answer = new JSONObject(body);
        } catch (JSONException e) {
            onNetWorkError(ERROR_PARSE, null);
            return;
        }
        JSONObject record = answer.optJSONObject("record");
        String resultCode = answer.optString("result_code");
        if ("0".equals(resultCode)) {
            onSuccessed(record != null ? record : new JSONObject());
        } else {
            onFailed(resultCode, record != null ? record.toString() : null, answer.optString("result_msg"));
        }
    }

    @Override
    public void onFailed(int code) {
        onNetWorkError(code, null);
    }

    /**
     * 服务器拒绝了请求
     */
    public abstract void onFailed(String resultCode, String record, String resultMsg);

    public abstract void onNetWorkError(int code, String msg);

    public abstract void onSuccessed(JSONObject record);
}
