package com.qihoo.gamecenter.sdk.suspend.common.net;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

/**
 * 后台做签名的 GET 请求 (HttpUtils.httpGet)，结果交给 task；没有应答时 code 为 -1
 */
public class HttpGetTask extends AsyncTask<Map, Void, HttpResult> {
    private final Context context;
    private final String url;
    private final BaseTask task;
    private final String requestKey;
    private final boolean decrypt;

    public HttpGetTask(Context context, String url, BaseTask task, String requestKey, boolean decrypt) {
        this.context = context;
        this.url = url;
        this.task = task;
        this.requestKey = requestKey;
        this.decrypt = decrypt;
    }

    @Override
    protected HttpResult doInBackground(Map... params) {
        HttpResult result = HttpUtils.httpGet(context, url, params[0], requestKey, decrypt);
        if (result == null) {
            result = new HttpResult(null);
            result.code = -1;
        }
        result.requestKey = requestKey;
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        task.onFinish(result);
    }
}
