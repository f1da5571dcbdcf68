/*
 * Handles a dispatcher action that uploads a game score for the logged-in user. handle starts an
 * AsyncTask whose background step runs doRequest through RequestWithLoginLogic.request.
 * onPostExecute then hands the response string to the callback on the main thread, replacing an
 * empty response with an error JSON. doRequest reads the score and topnid extras from the intent
 * and adds the app key, a nonce and the session access token. It builds the request URL with a key
 * from JsonHelper.getDesKey, sends it through HttpClient and decrypts the reply with the same key.
 */
package com.qihoo.gamecenter.sdk.social.plugin.upload;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;
import com.qihoo.gamecenter.sdk.social.plugin.utils.AppInfoUtil;
import com.qihoo.gamecenter.sdk.social.plugin.utils.JsonHelper;
import com.qihoo.gamecenter.sdk.social.plugin.utils.RequestWithLoginLogic;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialLog;

import java.util.ArrayList;
import java.util.List;

public class UploadGameScore implements Dispatcher.ActionHandler {

    /**
     * Context given at construction; doRequest and handle use this one rather than the context
     * passed into handle.
     */
    private Context context;

    public UploadGameScore(Context context) {
        this.context = context;

    }

    //调用SDK后台，记录用户数据
    private String doRequest(Context context, Intent intent) {
        SocialLog.logVerbose("Plugin.UploadGameScore", "doRequest Entry!");

        // The context parameter is not used; this.context serves both the app key lookup and the
        // HTTP call.
        String appId = AppInfoUtil.getAppKey(this.context, intent);
        String nonce = JsonHelper.getNonce();

        String score = intent.getStringExtra("score");
        String topnid = intent.getStringExtra("topnid");

        String accessToken = LoginSession.getAccessToken();

        // 生成完整的url
        List<SignUtils.RequestParam> requestParams = new ArrayList<SignUtils.RequestParam>();
        // 公共参数
        requestParams.add(new SignUtils.RequestParam("appid", appId));
        requestParams.add(new SignUtils.RequestParam("nonce", nonce));


        // Score, topnid and access token are kept apart from the appid/nonce list; buildUrl
        // receives this list twice, together with the public parameters and the key.
        List<SignUtils.RequestParam> postData = new ArrayList<SignUtils.RequestParam>();
        // 私有参数
        postData.add(new SignUtils.RequestParam("score", score));
        postData.add(new SignUtils.RequestParam("topnid", topnid));
        postData.add(new SignUtils.RequestParam("access_token", accessToken));


        // The same key is used to build the request and to decrypt the reply, so it is fetched
        // once and reused for both.
        String desKey = JsonHelper.getDesKey();
        String baseUrl = "http://api.example/10/rank/up?";
        String url = JsonHelper.buildUrl(baseUrl, requestParams, postData, postData,
                desKey);

        SocialLog.logVerbose("Plugin.UploadGameScore", "appid=" + appId);
        SocialLog.logVerbose("Plugin.UploadGameScore", "nonce=" + nonce);
        SocialLog.logVerbose("Plugin.UploadGameScore", "score=" + score);
        SocialLog.logVerbose("Plugin.UploadGameScore", "url=" + url);

        // Blocking network call, so doRequest must run off the main thread, as handle arranges.
        String content = HttpClient.request(this.context, url, desKey);

        String result = JsonHelper.decrypt(content, desKey);

        SocialLog.logVerbose("Plugin.UploadGameScore", "result=" + result);

        return result;
    }

    @Override
    public void handle(final Context context, final Intent intent, final IDispatcherCallback callback) {
        SocialLog.logVerbose("Plugin.UploadGameScore", "begin UploadGameScore... ");
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // The provider defers doRequest so RequestWithLoginLogic.request can invoke it;
                // the string it returns becomes the task result.
                return RequestWithLoginLogic.request(UploadGameScore.this.context, new RequestWithLoginLogic.StringResultProvider() {

                    @Override
                    public String getResultString() {
                        return doRequest(UploadGameScore.this.context, intent);
                    }
                });
            }

            @Override
            protected void onPostExecute(String result) {
                // With a null callback the result is dropped. A null or empty result is reported
                // as error JSON with code 400 and the message "http request exception".
                if (callback != null) {
                    if (TextUtils.isEmpty(result)) {
                        String json = JsonHelper.buildErrorJson(
                                400,
                                "http request exception");
                        SocialLog.logVerbose("Plugin.UploadGameScore", "UploadGameScore result is " + json);
                        callback.onFinished(json);
                    } else {
                        SocialLog.logVerbose("Plugin.UploadGameScore", "UploadGameScore result is " + result);
                        callback.onFinished(result);
                    }
                }
            }
        }.execute();
    }

}
