package com.qihoo.gamecenter.sdk.login.plugin.util;

import org.json.JSONObject;

/**
 * 服务器应答：解析后的 JSON, 无应答或无法解析时为 null
 */
public class HttpResult {
    public JSONObject json;

    public String getResult() {
        return json != null ? json.toString() : "{\"error_code\":-1,\"error_msg\":\"网络请求失败\"}";
    }

    public String toResultString() {
        return getResult();
    }
}
