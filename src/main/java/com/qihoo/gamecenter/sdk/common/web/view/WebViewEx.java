package com.qihoo.gamecenter.sdk.common.web.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * SDK 页面里的 WebView
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
    }
}
