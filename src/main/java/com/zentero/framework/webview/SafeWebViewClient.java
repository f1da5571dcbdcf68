/*
 * Logs each page-lifecycle callback (page start, page finish, resource load, history update),
 * notifies a SafeWebView listener, then runs the default WebViewClient behaviour. Navigation
 * decisions go through the final shouldOverrideUrlLoading, which routes every URL except "intent:"
 * ones to the overridable handleUrl.
 */
package com.zentero.framework.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentero.framework.Logger;

import java.util.Locale;

public class SafeWebViewClient extends WebViewClient {

    /**
     * Receives onWebViewEvent for all four lifecycle callbacks; it must be non-null or they throw.
     */
    private SafeWebView listener;

    public SafeWebViewClient(SafeWebView listener) {
        this.listener = listener;
    }

    /**
     * Extension point for subclasses, since shouldOverrideUrlLoading is final; the default defers
     * to WebViewClient.
     */
    public boolean handleUrl(WebView webView, String url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        Logger.logEvent("WapPayPage", "doUpdateVisitedHistory");
        listener.onWebViewEvent(webView);
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        Logger.logEvent("WapPayPage", "onLoadResource");
        listener.onWebViewEvent(webView);
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger.logEvent("WapPayPage", "onPageFinished");
        listener.onWebViewEvent(webView);
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Logger.logEvent("WapPayPage", "onPageStarted");
        listener.onWebViewEvent(webView);
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // Lowercasing with Locale.US makes "INTENT:x" match too; those URLs return false and skip
        // handleUrl.
        return url.toLowerCase(Locale.US).startsWith("intent:") ? false : handleUrl(webview, url);

    }

}
