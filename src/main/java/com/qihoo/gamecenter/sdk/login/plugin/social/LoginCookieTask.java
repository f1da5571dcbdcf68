/*
 * Background task that, when it runs, builds the login-cookie URL from the stored login params and
 * fetches it. The body is parsed with SignUtils.parseResult, content.server_code is blanked, and
 * the result string is returned to the BaseTask callback.
 */
package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.core.LoginUrlBuilder;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;
import com.qihoo.gamecenter.sdk.login.plugin.util.HttpResult;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import java.util.Arrays;

public class LoginCookieTask extends BaseTask {
    private LoginParams loginParams;

    public LoginCookieTask(Context context, Intent intent, LoginParams loginParams) {
        super(context, intent);
        this.loginParams = loginParams;
    }

    @Override
    protected String doInBackgroundTask(String... params) {
        String url = LoginUrlBuilder.buildLoginCookieUrl(context, loginParams, intent);
        Logger.debug("Plugin.GetLoginCookieTask", "url = " + url);
        String result = HttpClient.request(context, url, 1);
        Logger.debug("Plugin.GetLoginCookieTask", "res = " + result);
        HttpResult res = SignUtils.parseResult("Plugin.GetLoginCookieTask", context, result, url);
        try {
            // Any failure here is swallowed, so the result is still returned even when the JSON is
            // absent or has no content object.
            res.json.getJSONObject("content").put("server_code", "");
        } catch (Throwable e) {

        }
        return res.getResult();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doInBackgroundTask(Arrays.copyOf(params, params.length, String[].class));
    }
}
