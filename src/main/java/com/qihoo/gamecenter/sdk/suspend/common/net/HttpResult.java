package com.qihoo.gamecenter.sdk.suspend.common.net;

/**
 * 接口应答：code 为 0 时 response 是应答内容
 */
public class HttpResult {
    public int code;
    public String response;
    public String content;
    public String requestKey;

    public HttpResult(String response) {
        this.response = response;
    }
}
