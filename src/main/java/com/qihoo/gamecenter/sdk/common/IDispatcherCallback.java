package com.qihoo.gamecenter.sdk.common;

/**
 * 功能调用结束后把结果 (JSON 文本，可为 null) 交回调用方
 */
public interface IDispatcherCallback {
    void onFinished(String data);
}
