package com.qihoo.gamecenter.sdk.pay.request;

import android.content.Context;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;

import java.util.Map;

/**
 * 支付服务器 (mpay.example/sdk/) 的查询: execute 的参数依次是 names 的值, 另带应用的 app_key
 */
public abstract class PayServerTask extends BaseTask {
    private final String path;
    private final String[] names;

    protected PayServerTask(Context context, TaskCallback callback, String path, String... names) {
        super(context, callback, false);
        this.path = path;
        this.names = names;
    }

    @Override
    protected String getUrl() {
        return "https://mpay.example/sdk/" + path;
    }

    @Override
    protected String buildUrl(Context context, String... params) {
        Uri.Builder url = Uri.parse(getUrl()).buildUpon();
        for (int i = 0; i < names.length; i++) {
            url.appendQueryParameter(names[i], paramAt(i, params));
        }
        return url.appendQueryParameter("app_key", CommonUtils.getAppKey(context)).toString();
    }

    @Override
    protected Map getParams(Context context, String... params) {
        return null;
    }
}
