package com.zentero.framework.http;

import java.lang.ref.WeakReference;

/**
 * 异步请求的句柄
 */
public final class RequestTasks {

    /**
     * AsyncHttpClient 返回的请求句柄，RequestHandler.cancelAll 据此随 context 取消请求
     */
    public static class RequestTask {
        final WeakReference requestRef;

        RequestTask(HttpRequest request) {
            requestRef = new WeakReference(request);
        }
    }
}
