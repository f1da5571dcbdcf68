/*
 * Background task that requests an access token from a URL that LoginUrlBuilder builds when the
 * task is constructed. Before the BaseTask callback gets the response, the server_code field
 * inside its content object is blanked.
 */
package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.core.LoginUrlBuilder;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AccessTokenTask extends BaseTask {
    private ArrayList params;
    private String url;

    public AccessTokenTask(Context context, Intent intent, LoginParams loginParams) {
        super(context, intent);
        url = LoginUrlBuilder.buildAccessTokenUrl(context, loginParams, intent);
        params = new ArrayList();
        params.add(new BasicNameValuePair("authorize", "sdk_by_cookie"));
    }

    /**
     * Parses the response, sets content.server_code to an empty string and serializes it again. If
     * the body is null, is not JSON or has no content object, the Throwable is logged and the
     * original string comes back unchanged.
     */
    private String checkServerCode(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            jo.getJSONObject("content").put("server_code", "");
            result = jo.toString();
        } catch (Throwable e) {
            Logger.error("GetAccessTokenTask", "check server ret error! ", e);
        }
        return result;
    }

    @Override
    protected String doInBackgroundTask(String... params) {
        // The URL was fixed in the constructor, so the strings passed to execute are ignored here.
        return checkServerCode(HttpClient.request(context, this.url, 3));
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Converts AsyncTask's Object varargs into a String[]. Arrays.copyOf throws
        // ArrayStoreException if any argument is not a String.
        return doInBackgroundTask(Arrays.copyOf(params, params.length, String[].class));
    }
}
