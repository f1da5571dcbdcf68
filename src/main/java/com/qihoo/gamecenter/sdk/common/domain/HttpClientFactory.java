package com.qihoo.gamecenter.sdk.common.domain;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientFactory {

    /**
     * 15 秒连接、读取超时的 HttpClient
     */
    public static HttpClient createHttpClient(Context context) {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        return new HttpClient(new DefaultHttpClient(params));
    }
}
