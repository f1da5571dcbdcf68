package com.zentero.framework.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * 移除了系统自带 JS 接口（可被网页利用执行代码）的 WebView
 */
public class SafeWebView extends WebView {

    public SafeWebView(Context context) {
        super(context);
        onWebViewEvent(this);
    }

    /**
     * 网页事件时调用：系统可能重新加上这些接口，每次都移除
     */
    public void onWebViewEvent(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
