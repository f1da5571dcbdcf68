package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.api.ApiUrlBuilder;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;

import java.io.InputStream;
import java.util.Map;

/**
 * 一次开放平台 UserIntf 请求 (带界面的公共参数，调用方未给 access token 而已登录时带登录的), 可附带上传一张图片;
 * 应答 {"error_code","error_msg","content"} 交给 CancelableCallback
 */
public class UserIntfTask extends BaseTask {
    private final String url;
    private InputStream picture;

    public UserIntfTask(Context context, Intent intent, String requestParams, String method, Map params) {
        super(context, intent);
        params.put("method", "UserIntf." + method);
        if (params.get("access_token") == null && LoginSession.getAccessToken() != null) {
            params.put("access_token", LoginSession.getAccessToken());
        }
        url = ApiUrlBuilder.buildUrl(params, CommonUtils.getApiBaseUrl(context)) + "&" + requestParams;
    }

    /**
     * 以 multipart 上传的图片 (字段 avatar)
     */
    public UserIntfTask withPicture(InputStream picture) {
        this.picture = picture;
        return this;
    }

    @Override
    protected String doInBackgroundTask(String... params) {
        if (picture == null) {
            return HttpClient.fetch(context, url);
        }
        return HttpClient.postWithFile(context, url, "avatar", picture);
    }
}
