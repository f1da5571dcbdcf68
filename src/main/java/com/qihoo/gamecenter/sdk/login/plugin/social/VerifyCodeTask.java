/*
 * Background task that builds a captcha request URL for method UserIntf.getCaptcha against the API
 * base URL at construction. On the worker thread it fetches that URL and hands the response string
 * to the BaseTask callback.
 */
package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.api.ApiUrlBuilder;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;

import java.util.Arrays;
import java.util.HashMap;

public class VerifyCodeTask extends BaseTask  {
    private String captchaUrl = null;

    public VerifyCodeTask(Context context, Intent intent) {
        super(context, intent);

        HashMap params = new HashMap();
        params.put("method", "UserIntf.getCaptcha");
        captchaUrl = ApiUrlBuilder.buildUrl(params, CommonUtils.getApiBaseUrl(context));
        Logger.debug("Plugin.GetVerifyTask", "url = " + captchaUrl);
    }

    @Override
    public String doInBackgroundTask(String... params) {
        String result = null;
        // A null or empty URL skips the fetch, so the callback receives null.
        if (!TextUtils.isEmpty(captchaUrl)) {
            result = HttpClient.fetch(context, captchaUrl);
        }
        return result;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Converts the Object varargs to String[]. A non-String argument throws
        // ArrayStoreException, and the values themselves are unused.
        return doInBackgroundTask(Arrays.copyOf(params, params.length, String[].class));
    }
}
