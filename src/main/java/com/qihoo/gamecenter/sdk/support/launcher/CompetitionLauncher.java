package com.qihoo.gamecenter.sdk.support.launcher;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.pay.request.PayServerTask;

import org.json.JSONObject;

/**
 * 登录用户的活动配置 (比赛, 信用支付白名单): 应答的 JSON 原样交给 callback, 失败时为 null
 */
public class CompetitionLauncher {

    /**
     * @param intent 调用方的参数, 可为 null
     */
    public void launch(Context context, Intent intent, final IDispatcherCallback callback) {
        new PayServerTask(context, new BaseTask.TaskCallback<String>() {
            @Override
            public void onResult(int code, String message, String content) {
                callback.onFinished(content);
            }
        }, "launch", "qihoo_user_id", "access_token") {
            @Override
            protected Object parseResponse(JSONObject response) {
                return response.toString();
            }
        }.execute(SdkSession.getUserId(), SdkSession.getAccessToken());
    }
}
