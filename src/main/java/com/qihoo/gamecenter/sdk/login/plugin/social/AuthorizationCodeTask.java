/*
 * Background task that requests an OAuth2 authorization code. The constructor builds the full
 * authorize URL from the app key, channel, hashed device id, SDK version and login type.
 * doInBackgroundTask then makes one HTTP request and hands the raw body unchanged to the BaseTask
 * callback.
 */
package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.util.HashUtils;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;

public class AuthorizationCodeTask extends BaseTask {
    private String url;
    private ArrayList params;

    /**
     * loginParams is not read here. The login type comes from the static LoginParams.getLoginType
     * instead.
     */
    public AuthorizationCodeTask(Context context, Intent intent, LoginParams loginParams) {
        super(context, intent);

        url = buildAuthUrl(context);
        params = new ArrayList();
        params.add(new BasicNameValuePair("authorize", "sdk_by_cookie"));
    }

    /**
     * Builds the query in a fixed order. All values are read once at construction, so later
     * changes to the app key, channel or login type do not affect a task that already exists.
     */
    private String buildAuthUrl(Context context) {
        String clientId = AppInfo.getAppKey(context, null);
        String channelId = AppInfo.getChannel(context, null);
        // The device id never goes out directly. Only its HashUtils.hash value is sent, as the mid
        // parameter.
        String imei = AppInfo.getDeviceId(context, null);

        StringBuilder url = new StringBuilder();
        url.append("https://openapi.360.cn/oauth2/authorize.json?client_id=" + clientId);
        url.append("&response_type=code");
        url.append("&redirect_uri=oob");
        url.append("&state=test_state111");
        url.append("&scope=basic");
        url.append("&version=" + "Qhopensdk-".concat(SignUtils.getSdkVersion()));
        url.append("&mid=" + HashUtils.hash(imei));
        url.append("&DChannel=" + channelId);
        url.append("&display=mobile.cli_v1");
        url.append("&oauth2_login_type=" + LoginParams.getLoginType());
        String authUrl = url.toString();
        Logger.debug("GetAuthorizationCodeTask", "auth url: ", authUrl);
        return authUrl;
    }

    @Override
    protected String doInBackgroundTask(String... params) {
        Logger.debug("GetAuthorizationCodeTask", "doInBackground Entry!");
        // The body is returned even when it is null or an error response. Interpreting it is left
        // to the callback.
        String res = HttpClient.request(context, url, 2);
        Logger.debug("GetAuthorizationCodeTask", "url: " + url);
        Logger.debug("GetAuthorizationCodeTask", "res: " + res);
        return res;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Same String[] conversion as in BaseTask; a non-String argument throws
        // ArrayStoreException.
        return doInBackgroundTask(Arrays.copyOf(params, params.length, String[].class));
    }
}
