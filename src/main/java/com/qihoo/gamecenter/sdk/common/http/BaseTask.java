package com.qihoo.gamecenter.sdk.common.http;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * common.task.BaseTask 的另一套钩子名: getRequestUrl (GET 地址), getPostParams (POST 参数), parseJson
 */
public abstract class BaseTask extends com.qihoo.gamecenter.sdk.common.task.BaseTask {

    protected BaseTask(Context context, TaskCallback callback, boolean post) {
        super(context, callback, post);
    }

    protected abstract String getRequestBody();

    protected abstract Map getPostParams(Context context, String... params);

    protected abstract String getRequestUrl(Context context, String... params);

    protected abstract Object parseJson(JSONObject response);

    protected String getParam(int i, String[] params) {
        return paramAt(i, params);
    }

    @Override
    protected Object parseResponse(JSONObject response) {
        return parseJson(response);
    }

    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    protected String buildUrl(Context context, String... params) {
        return getRequestUrl(context, params);
    }

    @Override
    protected Map getParams(Context context, String... params) {
        return getPostParams(context, params);
    }
}
