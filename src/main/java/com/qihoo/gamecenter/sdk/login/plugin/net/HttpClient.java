package com.qihoo.gamecenter.sdk.login.plugin.net;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 登录模块的 HTTP GET; 登录 cookie (Q, T) 留给后续请求
 */
public class HttpClient {

    static {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }

    /**
     * @param step 登录流程的第几步 (1 cookie, 2 授权码, 3 access token)
     */
    public static String request(Context context, String url, int step) {
        Logger.debug("HttpClient", "step ", step);
        return fetch(context, url);
    }

    /**
     * 应答仍是 desKey 加密的，由调用方解密
     */
    public static String request(Context context, String url, String desKey) {
        return fetch(context, url);
    }

    /**
     * @return 应答内容, 失败时为 null
     */
    public static String fetch(Context context, String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.debug("HttpClient", "http ", conn.getResponseCode(), " ", url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.error("HttpClient", "request error " + url, e);
            return null;
        }
    }
}
