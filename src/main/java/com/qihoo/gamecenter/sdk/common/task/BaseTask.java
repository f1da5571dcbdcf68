package com.qihoo.gamecenter.sdk.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.api.ApiUrlBuilder;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.common.util.CryptoUtils;
import com.qihoo.gamecenter.sdk.common.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * 一次接口请求: 后台 GET buildUrl 的地址, 或把 getParams 的参数 POST 到 getUrl;
 * 需要时用 encryptKey 解密应答, 解析成实体后在主线程交给 callback (失败时 code 为 -1, 实体为 null)
 */
public abstract class BaseTask extends AsyncTask<String, Void, Object> {

    public interface TaskCallback<T> {
        void onResult(int code, String message, T content);
    }

    protected Context context;
    protected String encryptKey;
    private TaskCallback callback;
    private boolean post;

    protected BaseTask(Context context, TaskCallback callback, boolean post) {
        this.context = context;
        this.callback = callback;
        this.post = post;
    }

    protected abstract Object parseResponse(JSONObject response);

    protected abstract String getUrl();

    protected abstract String buildUrl(Context context, String... params);

    protected abstract Map getParams(Context context, String... params);

    protected boolean needsEncryption() {
        return false;
    }

    protected String paramAt(int i, String[] params) {
        return CommonUtils.getParam(i, params);
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            String reply;
            if (post) {
                Map body = getParams(context, params);
                if (body == null) {
                    return null;
                }
                reply = HttpClient.post(context, ApiUrlBuilder.buildUrl(body, getUrl()), null);
            } else {
                String url = buildUrl(context, params);
                reply = HttpClient.fetch(context, url != null ? url : getUrl());
            }
            if (reply != null && needsEncryption()) {
                reply = CryptoUtils.decrypt(reply, encryptKey);
            }
            return reply == null ? null : parseResponse(new JSONObject(reply));
        } catch (Exception e) {
            Logger.error("BaseTask", "request error ", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onResult(result == null ? -1 : 0, result == null ? "request failed" : "", result);
        }
    }
}
