package com.zentero.framework.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SafeWebViewClientTest {

    @Test
    public void intentLinksNeverReachThePageAndTheBridgesAreRemovedOnEachEvent() {
        SafeWebView webView = new SafeWebView(RuntimeEnvironment.getApplication());
        final List<String> handled = new ArrayList<String>();
        SafeWebViewClient client = new SafeWebViewClient(webView) {
            @Override
            public boolean handleUrl(WebView view, String url) {
                handled.add(url);
                return true;
            }
        };
        assertFalse(client.shouldOverrideUrlLoading(webView, "Intent://pay#Intent;scheme=alipays;end"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://pay.example/wap"));
        assertEquals(Collections.singletonList("https://pay.example/wap"), handled);

        webView.addJavascriptInterface(new Object(), "searchBoxJavaBridge_");
        client.onPageFinished(webView, "https://pay.example/wap");
        assertNull(shadowOf(webView).getJavascriptInterface("searchBoxJavaBridge_"));
    }
}
