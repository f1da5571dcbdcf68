/*
 * Base for GET and POST requests built on Apache HttpClient request objects. Each public method
 * checks the URL and handler and lets subclasses adjust headers and parameters through
 * prepareHeaders and prepareParams. It then builds an HttpGet or HttpPost with body, charset and
 * Range headers, wraps it in an HttpRequest carrying this object's timeouts, and passes it to the
 * subclass's executeRequest. Exceptions while building or executing are logged and turned into
 * createEmptyResult, while a null handler throws. The public fields are read on each call, so
 * changing them affects only later requests.
 */
package com.zentero.framework.http;

import android.content.Context;
import android.text.TextUtils;

import com.zentero.framework.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 所有 http 操作的基类
 * 有一个子类是 AsyncHttpClient，
 * 它重写了createEmptyResult和executeRequest，
 * 我们可以直接调用 AsyncHttpClient 的 post方法来异步访问网络
 *
 * @see AsyncHttpClient
 */
public abstract class BaseHttpRequest {

    /**
     * Set from the constructor (0 through the one-argument form) and passed to HttpRequest
     * together with readTimeout, timeoutMillis, keepAlive and maxRetries.
     */
    public int connectTimeout = 0;
    public int readTimeout = 1000;
    public boolean keepAlive = true;
    /** 请求方是否允许缓存 */
    public boolean cacheEnabled = true;
    // 用于下载的分段
    private int rangeStart = 0;
    /**
     * With rangeStart it forms the Range header sent on every GET and POST. The defaults give
     * "bytes=0-", and rangeEnd 499 gives "bytes=0-499"; any value of zero or less leaves the range
     * open-ended.
     */
    private int rangeEnd = -1;
    /**
     * 超时时间
     */
    public int timeoutMillis = 30000;
    /**
     * 最大重试次数
     */
    public int maxRetries = -1;
    /**
     * Only its application context is passed to HttpRequest; a null context makes buildRequest
     * throw, which the calling method catches.
     */
    Context context;

    /**
     * 构造 http 操作对象
     *
     * @param context 操作上下文，用于随上下文取消请求
     */
    public BaseHttpRequest(Context context) {
        this(context, 0);
    }

    /**
     * 构造 http 操作对象
     *
     * @param context        操作上下文，用于随上下文取消请求
     * @param connectTimeout 连接超时时间
     */
    public BaseHttpRequest(Context context, int connectTimeout) {
        super();
        this.context = context;
        this.connectTimeout = connectTimeout;
    }

    /**
     * 创建网络请求，将在此设置请求头
     *
     * @param request
     * @param headers
     * @param handle
     * @return
     */
    private HttpRequest buildRequest(HttpRequestBase request, Map headers, ResponseCallback handle) {
        // Copies caller headers onto the request except Content-Type and Charset, which get and
        // postWithHeaders have already set from the params, so callers cannot override them. Keys
        // and values are cast to String, so other types throw ClassCastException inside the
        // callers' try block.
        if (null != headers && (!headers.isEmpty())) {
            for (Iterator it = headers.entrySet().iterator(); it.hasNext(); ) { // 迭代器遍历headers的HashSet
                Entry entry = (Entry) it.next();
                if (!TextUtils.equals((CharSequence) entry.getKey(), "Content-Type") && !TextUtils.equals((CharSequence) entry.getKey(), "Charset")) {
                    request.setHeader((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }
        return new HttpRequest(context.getApplicationContext(), request,
                handle, timeoutMillis, connectTimeout, readTimeout, keepAlive, maxRetries);
    }

    /**
     * 在子类中被重写，创建一个空结果
     *
     * @return
     */
    abstract Object createEmptyResult();  // 被两个子类分别重写

    /**
     * 在子类中被重写，执行请求
     *
     * @return
     */
    // 异步请求时，返回的是一个RequestTask类型对象，可以由此来取消请求
    abstract Object executeRequest(HttpRequest request, BaseResponseHandler handle);

    /**
     * http post 请求
     *
     * @param uri
     * @param handler
     * @return
     */
    public final Object post(String uri, RequestParams params, BaseResponseHandler handler) {
        // Passes null headers, which postWithHeaders replaces with an empty map.
        return this.postWithHeaders(uri, null, params, handler);
    }

    /**
     * Get 请求
     *
     * @param url     请求地址
     * @param headers 请求头参数集合
     * @param params  请求参数集合
     * @param handler 请求回调接口
     * @return
     */
    public Object get(String url, Map headers, RequestParams params, BaseResponseHandler handler) {
        // An empty URL returns the empty result without throwing, but a null handler throws
        // UnsupportedOperationException because that check is outside the try block.
        if (TextUtils.isEmpty(url)) {
            Logger.error("BaseHttpRequest", "http get request url cannot be empty");
            return createEmptyResult();
        }
        if (null == handler) {
            throw new UnsupportedOperationException("IResponseHandle cannot be null");
        }
        String uri = url.trim();

        // Headers and params are given defaults before the hooks run, so prepareHeaders and
        // prepareParams never receive null.
        if (headers == null) {
            headers = new HashMap();
        }
        prepareHeaders(headers);

        if (params == null) {
            params = new RequestParams();
        }
        prepareParams(params);

        try { // 在这里我们捕获了 buildRequest中的异常
            // Only spaces are encoded. The query separator depends on the URL: "/list" with "x=1"
            // becomes "/list?x=1", "/list?y=2" becomes "/list?y=2&x=1", and a URL already ending
            // in '?' or '&' gets no extra separator.
            url = uri.replace(" ", "%20");
            if (null != params) {
                String queryStr = params.getQueryString().trim();
                if (!TextUtils.isEmpty(queryStr)) {
                    if ((!url.endsWith("?")) && (!url.endsWith("&"))) {
                        url = url + (url.contains("?") ? "&" : "?");
                    }
                    url += queryStr;
                }
            }
            HttpGet httpget = new HttpGet(url);
            // GET still sends the form Content-Type and the params charset even though it has no
            // body.
            httpget.setHeader("Content-Type", "application/x-www-form-urlencoded");
            if(null != params)httpget.setHeader("Charset", params.charset);
            String range = "bytes=" + rangeStart + "-";
            if (rangeEnd > 0) {
                range += rangeEnd;
            }
            httpget.setHeader("Range", range);

            Logger.debug("BaseHttpRequest", "request url: " + uri);
            if (headers != null && headers.size() > 0) {
                Logger.debug("BaseHttpRequest", "request headers: " + headers.toString());
            }
            if (params != null) {
                Logger.debug("BaseHttpRequest", "request params: " + params.toString());
            }
            Logger.debug("BaseHttpRequest", "request method: GET");
            HttpRequest request = buildRequest(httpget, headers, handler);
            return executeRequest(request, handler);
        } catch (Exception exception) {
            Logger.logException("BaseHttpRequest", exception);
            return createEmptyResult();
        }
    }

    /**
     * 在返回前对请求参数进行准备
     *
     * @param requestParams 请求参数
     */
    protected void prepareParams(RequestParams requestParams) {
    }

    /**
     * 在返回前对请求头进行准备
     *
     * @param headers 请求头参数集合
     */
    protected void prepareHeaders(final Map headers) {
    }

    /**
     * http post 请求
     *
     * @param uri
     * @param headers
     * @param params
     * @param handler
     * @return
     */
    public Object postWithHeaders(String uri, Map headers,
                                  RequestParams params, BaseResponseHandler handler) { // 这里组装成一个httpRequest

        if (TextUtils.isEmpty(uri)) {
            Logger.error("BaseHttpRequest", "http post request url cannot be empty");
            return createEmptyResult();
        }
        if (null == handler) {
            throw new UnsupportedOperationException("IResponseHandle cannot be null");
        }
        uri = uri.trim(); // 去掉前后的空格

        if (headers == null) {
            headers = new HashMap();
        }
        prepareHeaders(headers);

        if (params == null) {
            params = new RequestParams();
        }
        prepareParams(params); // 预置一些

        try {
            HttpPost httpPost = new HttpPost(uri);

            if (null != params) {
                HttpEntity entity = null;
                // With no file parts the body is form-encoded; otherwise it is multipart and
                // receives the handler. The Content-Type header is taken from the chosen entity so
                // it matches the body.
                if (params.fileParams.isEmpty()) {
                    entity = params.createFormEntity();
                } else {
                    entity = params.createMultipartEntity(handler);
                }
                // 头信息设置content type，charset
                httpPost.setHeader(entity.getContentType()); // entity的Type
                httpPost.setHeader("Charset", params.charset);
                httpPost.setEntity(entity);
            }


            String range = "bytes=" + rangeStart + "-";
            if (rangeEnd > 0) {
                range += rangeEnd;
            }
            httpPost.setHeader("Range", range);

            Logger.debug("BaseHttpRequest", "request url: " + uri);
            if (headers != null && headers.size() > 0) {
                Logger.debug("BaseHttpRequest", "request headers: " + headers.toString());
            }
            if (params != null) {
                Logger.debug("BaseHttpRequest", "request params: " + params.toString());
            }
            Logger.debug("BaseHttpRequest", "request method: POST");
            // Whatever executeRequest returns is handed straight back to the caller.
            HttpRequest request = buildRequest(httpPost, headers, handler);
            return executeRequest(request, handler);
        } catch (Exception exception) {
            Logger.info("BaseHttpRequest", "write params an error occurred", exception);
            return createEmptyResult();
        }
    }
}
