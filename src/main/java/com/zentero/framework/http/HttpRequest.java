package com.zentero.framework.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 一次 http 请求：在调用 run 的线程上执行，把各个事件报告给 ResponseCallback
 */
public class HttpRequest implements Runnable {
    /** 没有得到响应（连接、读取失败或超时）时的错误码 */
    public static final int ERROR_NETWORK = 2;

    private final HttpRequestBase request;
    private final ResponseCallback callback;
    private final int timeoutMillis;
    private final int connectTimeout;
    private final int readTimeout;
    private final int maxRetries;
    private volatile boolean cancelled;
    private volatile boolean finished;
    /** processResponse 的结果 */
    Object result;

    /**
     * @param connectTimeout 连接超时，0 时用 timeoutMillis
     * @param readTimeout    读取超时，0 时用 timeoutMillis
     * @param maxRetries     没有得到响应时的最多重试次数
     */
    public HttpRequest(Context context, HttpRequestBase request, ResponseCallback callback, int timeoutMillis,
                       int connectTimeout, int readTimeout, boolean keepAlive, int maxRetries) {
        this.request = request;
        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.maxRetries = maxRetries;
        if (!keepAlive) {
            request.setHeader("Connection", "close");
        }
    }

    @Override
    public void run() {
        callback.sendStartMessage();
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectTimeout > 0 ? connectTimeout : timeoutMillis);
        HttpConnectionParams.setSoTimeout(params, readTimeout > 0 ? readTimeout : timeoutMillis);
        DefaultHttpClient client = new DefaultHttpClient(params);
        for (int retries = 0; !cancelled; retries++) {
            try {
                HttpResponse response = client.execute(request);
                int status = response.getStatusLine().getStatusCode();
                Header[] headers = response.getAllHeaders();
                if (status >= 300) {
                    callback.sendFailedMessage(status);
                } else {
                    result = callback.processResponse(headers, response.getEntity());
                    if (!cancelled) {
                        callback.sendSuccessMessage(headers, result);
                    }
                }
                break;
            } catch (IOException e) {
                if (cancelled) {
                    break;
                }
                if (retries >= maxRetries) {
                    callback.sendFailedMessage(ERROR_NETWORK);
                    break;
                }
                callback.sendRetryMessage(retries + 1, e);
            }
        }
        client.getConnectionManager().shutdown();
        finished = true;
        callback.sendFinishMessage();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * 中断请求并报告取消
     */
    public void cancel() {
        cancelled = true;
        request.abort();
        callback.sendCancelMessage();
    }
}
