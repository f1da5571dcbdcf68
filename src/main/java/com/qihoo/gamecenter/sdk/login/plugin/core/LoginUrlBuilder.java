package com.qihoo.gamecenter.sdk.login.plugin.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils.RequestParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录流程各步的地址
 */
public class LoginUrlBuilder {

    /**
     * 帐号密码登录，服务器种下 Q、T cookie (密码加密在 m 里)
     */
    public static String buildLoginCookieUrl(Context context, LoginParams loginParams, Intent intent) {
        List<RequestParam> common = new ArrayList<RequestParam>();
        common.add(new RequestParam("appid", CommonUtils.getAppId(context)));
        common.add(new RequestParam("nonce", SignUtils.createNonce()));
        List<RequestParam> p = new ArrayList<RequestParam>();
        p.add(new RequestParam("account", loginParams.account));
        p.add(new RequestParam("password", loginParams.password));
        return SignUtils.buildUrl("https://openapi.360.cn/oauth2/login.json?", common, p, p, SignUtils.getDesKey());
    }

    /**
     * 用授权码换 access token
     */
    public static String buildAccessTokenUrl(Context context, LoginParams loginParams, Intent intent) {
        return "https://openapi.360.cn/oauth2/access_token.json?grant_type=authorization_code&code="
                + Uri.encode(loginParams.code) + "&client_id=" + Uri.encode(AppInfo.getAppKey(context, intent))
                + "&redirect_uri=oob";
    }
}
