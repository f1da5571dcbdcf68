package com.zentero.framework.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * HttpRequest 向回调报告请求的各个事件
 *
 * @see BaseResponseHandler
 */
public interface ResponseCallback {

    /**
     * 在请求线程上处理响应体，其结果交给 sendSuccessMessage
     */
    Object processResponse(Header[] headers, HttpEntity entity);

    void sendStartMessage();

    void sendSuccessMessage(Header[] headers, Object response);

    /**
     * @param errorCode HTTP 状态码，或 HttpRequest.ERROR_NETWORK
     */
    void sendFailedMessage(int errorCode);

    void sendRetryMessage(int retryNo, Exception retryException);

    void sendCancelMessage();

    void sendFinishMessage();

    /** 上传进度 */
    void sendRequestProgressMessage(int cur, int all);
}
