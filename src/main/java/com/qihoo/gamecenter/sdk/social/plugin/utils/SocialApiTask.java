package com.qihoo.gamecenter.sdk.social.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils.RequestParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 社交接口 http://api.example/10/&lt;path&gt; 的一次请求 (当前用户的 access token 签名加密)，
 * errno 4001 时重新登录再试一次；结果 JSON 交给 callback
 */
public abstract class SocialApiTask implements Dispatcher.ActionHandler {

    protected abstract String getPath();

    /**
     * 本接口的参数 (access token 之外)
     */
    protected abstract void addParams(Context context, Intent intent, List<RequestParam> params);

    /**
     * 在工作线程上处理服务器应答 (无应答时为 null)，返回交给调用方的结果
     */
    protected String onResult(Context context, String result) {
        return result;
    }

    private String doRequest(Context context, Intent intent) {
        List<RequestParam> publicParams = new ArrayList<RequestParam>();
        publicParams.add(new RequestParam("appid", AppInfoUtil.getAppKey(context, intent)));
        publicParams.add(new RequestParam("nonce", JsonHelper.getNonce()));
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("access_token", LoginSession.getAccessToken()));
        addParams(context, intent, params);
        String desKey = JsonHelper.getDesKey();
        String url = JsonHelper.buildUrl("http://api.example/10/" + getPath() + "?", publicParams, params, params, desKey);
        SocialLog.logVerbose(getClass().getSimpleName(), "url=", url);
        return JsonHelper.decrypt(HttpClient.request(context, url, desKey), desKey);
    }

    @Override
    public void handle(final Context context, final Intent intent, final IDispatcherCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return onResult(context, RequestWithLoginLogic.request(context, new RequestWithLoginLogic.StringResultProvider() {
                    @Override
                    public String getResultString() {
                        return doRequest(context, intent);
                    }
                }));
            }

            @Override
            protected void onPostExecute(String result) {
                SocialLog.logVerbose(SocialApiTask.this.getClass().getSimpleName(), "result=", result);
                if (callback != null) {
                    callback.onFinished(TextUtils.isEmpty(result) ? JsonHelper.buildErrorJson(400, "http request exception") : result);
                }
            }
        }.execute();
    }
}
