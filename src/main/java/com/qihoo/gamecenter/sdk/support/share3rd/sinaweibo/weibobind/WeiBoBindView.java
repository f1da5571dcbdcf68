package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.weibobind;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.web.view.WebViewEx;

/**
 * 微博绑定网页 (weibo_bind_url). 绑定结束时网页转到 .../sinaweibo/bindresult?status=N:
 * status 为 1 时向调用方交 "true", 否则 "false", 然后关闭
 */
public class WeiBoBindView extends WebViewEx {

    public WeiBoBindView(final Activity activity, Intent intent) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getPath() == null || !uri.getPath().endsWith("/sinaweibo/bindresult")) {
                    return false;
                }
                ((ActivityHost) activity).execCallback("1".equals(uri.getQueryParameter("status")) ? "true" : "false");
                activity.finish();
                return true;
            }
        });
        loadUrl(intent.getStringExtra("weibo_bind_url"));
    }

    public void onFinish() {
        stopLoading();
        destroy();
    }
}
