package com.qihoo.gamecenter.sdk.suspend.common.net;

/**
 * 一个接口请求：HttpGetTask 在主线程把结果交给它
 */
public abstract class BaseTask {
    protected abstract void onFinish(HttpResult httpResult);
}
