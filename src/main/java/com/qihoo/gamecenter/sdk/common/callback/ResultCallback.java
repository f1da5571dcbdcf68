package com.qihoo.gamecenter.sdk.common.callback;

import org.json.JSONObject;

/**
 * 请求的结果: status 0 为请求成功 (data 为应答), 否则 msg 为错误说明
 */
public interface ResultCallback {
    void onResult(int status, String msg, JSONObject data);
}
