package com.zentero.framework.http;

import android.content.Context;

/**
 * 同步的 http 操作：在调用线程上执行请求，返回 ConnectResult
 *
 * @see BaseHttpRequest
 */
public class HttpConnector extends BaseHttpRequest {

    /**
     * 同步请求的结果
     */
    public static class ConnectResult {
        /** 回调 processResponse 的结果，失败时为 null */
        public Object data;
    }

    public HttpConnector(Context context) {
        super(context);
    }

    @Override
    final Object createEmptyResult() {
        return new ConnectResult();
    }

    @Override
    final Object executeRequest(HttpRequest request, BaseResponseHandler handler) { // 回调不设为异步，事件在本线程上处理
        request.run();
        ConnectResult result = new ConnectResult();
        result.data = request.result;
        return result;
    }
}
