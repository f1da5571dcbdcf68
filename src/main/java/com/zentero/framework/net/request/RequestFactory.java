/*
 * Builds HTTP requests whose replies reach a ResultListener as an int code plus a JSONObject.
 * request() calls create(), then execute() on the new Request, and returns the RequestTask that
 * execute() stored. execute() configures an AsyncHttpClient from the Request's fields and sends
 * either a GET or, for any other method, a POST with headers. It then turns the handler callbacks
 * into codes: 1 with parsed JSON on success, 5 when the body is not JSON, the failure code capped
 * at 5, and -1 on a cancelled POST. clone() gives an unsent copy that can be executed again.
 */
package com.zentero.framework.net.request;

import android.content.Context;

import com.zentero.framework.http.AsyncHttpClient;
import com.zentero.framework.http.RequestParams;
import com.zentero.framework.http.RequestTasks.RequestTask;
import com.zentero.framework.net.handler.StringResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestFactory {


    public enum HttpMethod {
        POST, GET,
    }

    /**
     * Receives every outcome of a Request; jsonObject is non-null only together with resultcode 1.
     */
    public interface ResultListener {
        void onResult(int resultcode, JSONObject jsonObject);
    }

    public static Request create(Context context, HttpMethod method, String url, Map requestMap, Map headerMap, ResultListener listener, boolean cacheEnabled, int connTimeOut, int readTimeOut) {
        return new Request(context, method, url, requestMap, headerMap, listener, cacheEnabled, connTimeOut, readTimeOut);
    }

    /**
     * 创建并执行请求
     *
     * @return 请求句柄，可由 RequestHandler.cancelAll 随 context 取消
     */
    public static RequestTask request(Context context, HttpMethod method, String url, Map requestMap, Map headerMap, ResultListener listener, boolean cacheEnabled, int connTimeOut, int readTimeOut) {
        Request request = create(context, method, url, requestMap, headerMap, listener, cacheEnabled, connTimeOut, readTimeOut);
        request.execute();
        // task is assigned inside execute(), so this is the handle of the request just sent.
        return request.task;
    }

    public static final class Request {

        private String url;
        private HttpMethod method;
        private Map headers;
        private RequestParams params;
        private Context context;
        ResultListener listener;
        /**
         * Stays null until execute() sends the request; once set, later execute() calls do
         * nothing, and the copy constructor never carries it over.
         */
        private RequestTask task;

        /**
         * These initial values are always overwritten by the package constructor and the copy
         * constructor.
         */
        private boolean cacheEnabled = true;
        private int connTimeOut = 0;
        private int readTimeOut = 0;

        Request(Context context, HttpMethod method, String url, Map reqMap, Map header, ResultListener listener, boolean cacheEnabled, int connTimeOut, int readTimeOut) {
            this.context = context;
            this.url = url;
            this.method = method;
            this.params = new RequestParams(reqMap);
            this.headers = header;
            this.listener = listener;
            this.cacheEnabled = cacheEnabled;
            this.connTimeOut = connTimeOut;
            this.readTimeOut = readTimeOut;
        }

        /**
         * Copies field references, so the copy shares the same RequestParams and header Map
         * objects with the source; only task is left null.
         */
        private Request(Request request) {
            this.context = request.context;
            this.url = request.url;
            this.method = request.method;
            this.params = request.params;
            this.headers = request.headers;
            this.listener = request.listener;
            this.cacheEnabled = request.cacheEnabled;
            this.connTimeOut = request.connTimeOut;
            this.readTimeOut = request.readTimeOut;
        }

        public final void execute() {
            if (task == null) {
                AsyncHttpClient client = new AsyncHttpClient(context);
                client.cacheEnabled = cacheEnabled;
                // A timeout of zero or below leaves the client's own timeout in place.
                if (this.connTimeOut > 0) {
                    client.connectTimeout = connTimeOut;
                }
                if (this.readTimeOut > 0) {
                    client.readTimeout = readTimeOut;
                }
                // Every method other than GET goes through postWithHeaders in the else branch.
                if (method == HttpMethod.GET) {
                    task = (RequestTask) client.get(url, this.headers, params, new StringResponseHandler() {
                        @Override
                        public final void onTextSuccess(Header[] headers, String body) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                listener.onResult(1, jsonObject);
                            } catch (JSONException e) {
                                // A body that is not valid JSON is reported like a failure, with
                                // code 5 and no object.
                                listener.onResult(5, null);
                            }
                        }

                        @Override
                        public final void onFailed(int code) {
                            // codes above 5 are reported as 5
                            if (code > 5) {
                                // Example: a failure code of 404 reaches the listener as 5, while
                                // 3 passes unchanged; values of 5 or below, including negatives,
                                // are not altered.
                                code = 5;
                            }
                            listener.onResult(code, null);
                        }
                    });
                } else {
                    task = (RequestTask) client.postWithHeaders(url, headers, params, new StringResponseHandler() {
                        @Override
                        public final void onTextSuccess(Header[] headers, String body) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                listener.onResult(1, jsonObject);
                            } catch (JSONException e) {
                                listener.onResult(5, null);
                            }
                        }

                        // Only the POST handler maps a cancel to -1; the GET handler leaves
                        // onCancel to StringResponseHandler.
                        @Override
                        public final void onCancel() {
                            listener.onResult(-1, null);

                        }

                        @Override
                        public final void onFailed(int code) {
                            // codes above 5 are reported as 5
                            if (code > 5) {
                                code = 5;
                            }
                            listener.onResult(code, null);

                        }
                    });
                }
            }
        }

        @Override
        public final Object clone() {
            // The new Request has a null task, so execute() on it sends a fresh request with the
            // same settings and listener.
            return new Request(this);
        }
    }
}
