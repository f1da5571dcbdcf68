package com.qihoo.gamecenter.sdk.common.domain;

import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.util.Logger;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * SDK 接口的同步 GET 与表单 POST；应答若是加密的，由调用方解密
 */
public class HttpClient {
    private final org.apache.http.client.HttpClient client;

    HttpClient(org.apache.http.client.HttpClient client) {
        this.client = client;
    }

    /**
     * @return 应答内容, 失败时为 null
     */
    public String get(String url, String desKey) {
        return execute(new HttpGet(url));
    }

    /**
     * @return 应答内容, 失败时为 null
     */
    public String post(List<NameValuePair> params, String url) {
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (Exception e) {
            Logger.error("HttpClient", "bad params ", e);
            return null;
        }
        return execute(post);
    }

    /**
     * 带着登录的 Q、T cookie 请求
     */
    private String execute(HttpUriRequest request) {
        String[] cookies = SdkSession.getCookies();
        for (int i = 0; cookies != null && i < cookies.length; i++) {
            if (cookies[i] != null) {
                request.addHeader("Cookie", cookies[i]);
            }
        }
        try {
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                Logger.debug("HttpClient", "http ", response.getStatusLine().getStatusCode(), " ", request.getURI());
                EntityUtils.consumeQuietly(response.getEntity());
                return null;
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            Logger.error("HttpClient", "request error ", request.getURI(), " ", e);
            return null;
        }
    }
}
