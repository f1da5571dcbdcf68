package com.zentero.qcoinpay;

import android.content.Context;

import com.zentero.framework.http.AsyncHttpClient;
import com.zentero.qcoinpay.session.LoginSession;

import java.util.Map;

/**
 * Q币支付服务器的 http 客户端：请求带上登录 cookie (Q、T)
 */
public class QcoinPayConfig extends AsyncHttpClient {
    /** Q币请求的连接、读取超时 (毫秒) */
    public static int connectTimeout = 20000;
    public static int readTimeout = 20000;

    public QcoinPayConfig(Context context) {
        super(context);
        super.connectTimeout = connectTimeout;
        super.readTimeout = readTimeout;
    }

    @Override
    protected void prepareHeaders(Map headers) {
        headers.put("Cookie", "Q=" + LoginSession.qCookie + "; T=" + LoginSession.tCookie);
    }
}
