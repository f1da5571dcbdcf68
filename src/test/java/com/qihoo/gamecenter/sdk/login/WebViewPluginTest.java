package com.qihoo.gamecenter.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
    private final List<String> answers = new ArrayList<String>();

    private static TextView findText(View root, String text) {
        for (TextView view : LoginTestSupport.find(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void showsHtmlTextUnderTheTitleAndBackAnswersNull() {
        Intent extras = new Intent().putExtra("WEBVIEW_LAYER_EXTRA_TITLE", "公告")
                .putExtra("WEBVIEW_LAYER_EXTRA_URL", "<p>维护通知</p>");
        ContainerActivity page = LoginTestSupport.open(extras, 263, answers);
        View root = page.getWindow().getDecorView();
        WebView webView = LoginTestSupport.find(root, WebView.class).get(0);

        assertTrue(findText(root, "公告") != null);
        assertEquals("<p>维护通知</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        page.onBackPressed();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void urlThatFailsShowsTheErrorViewWhichReloads() {
        String url = "http://games.example/notice.html";
        Intent extras = new Intent().putExtra("WEBVIEW_LAYER_EXTRA_URL", url)
                .putExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", false);
        ContainerActivity page = LoginTestSupport.open(extras, 263, answers);
        View root = page.getWindow().getDecorView();
        WebView webView = LoginTestSupport.find(root, WebView.class).get(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(findText(root, "网络异常，等会儿再试吧").isShown());

        webView.loadUrl("about:blank");
        findText(root, "点击此处刷新").performClick();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
