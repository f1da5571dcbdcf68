package com.qihoo.gamecenter.sdk.suspend.task;

/**
 * 悬浮窗开关接口的结果
 */
public interface StatusListener {

    /**
     * @param resultCode 请求结果，成功为 0
     * @param requestKey 请求时的 key
     * @param state      服务端的开关，1 为打开
     */
    void onStatusResult(int resultCode, String requestKey, int state);
}
