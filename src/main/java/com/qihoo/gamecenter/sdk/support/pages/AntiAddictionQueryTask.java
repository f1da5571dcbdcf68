package com.qihoo.gamecenter.sdk.support.pages;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.social.TokenCallback;
import com.qihoo.gamecenter.sdk.login.plugin.social.UserIntfTask;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能 2052: 防沉迷查询: 向开放平台查 access_token 的用户 (qihoo_user_id) 的实名状态, 应答其结果
 */
public class AntiAddictionQueryTask implements Dispatcher.ActionHandler {

    public AntiAddictionQueryTask(Context context) {
    }

    @Override
    public void handle(Context context, Intent intent, final IDispatcherCallback callback) {
        Map params = new HashMap();
        params.put("access_token", intent.getStringExtra("access_token"));
        params.put("qid", intent.getStringExtra("qihoo_user_id"));
        new UserIntfTask(context, intent, AppInfo.getRequestParams(intent), "antiAddictionQuery", params)
                .executeWithCallback(new TokenCallback() {
                    @Override
                    public void onResult(String result, Context context) {
                        callback.onFinished(result != null ? result : SignUtils.buildErrorJson(400, "http request exception"));
                    }
                });
    }
}
