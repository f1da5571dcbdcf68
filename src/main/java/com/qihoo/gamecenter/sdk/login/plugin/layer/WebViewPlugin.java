/*
 * Shows either a web page or an HTML string in a full-screen layer with a title bar and a back
 * button. run stores the request intent and installs an inner control on the host activity. When
 * the activity is created, that control builds the layout and only then loads content, so the
 * views exist before loadContent uses them. A WebViewClient shows a progress overlay while pages
 * load, and on failure it swaps in an error panel with a refresh link. Back first walks web
 * history; with none left it closes the layer, which sends null to the host callback and finishes
 * the activity.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.common.web.view.WebViewEx;
import com.qihoo.gamecenter.sdk.login.plugin.ActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.StringResources;
import com.qihoo.gamecenter.sdk.login.plugin.component.ProgressView;
import com.qihoo.gamecenter.sdk.login.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.login.plugin.util.TextSizes;

/**
 * Silences the lint check for newer-API calls. The one such call, removeJavascriptInterface, is
 * guarded by a version check in createLayout.
 */
@SuppressLint("NewApi")
public class WebViewPlugin implements Dispatcher.PluginEntry {

    private WebViewEx webView;
    private Activity activity;
    private LinearLayout contentLayout;
    /**
     * Set only when a URL is loaded directly. It stays null for HTML-string content, so the
     * refresh link then reloads nothing.
     */
    private String currentUrl = null;

    private TextView titleView;

    /**
     * Stacked over the web view in the same frame and kept hidden until a load error occurs.
     */
    private LinearLayout errorLayout;
    private TextView refreshView;

    /**
     * Created in createLayout. The WebViewClient callbacks show and hide it on every page load.
     */
    private ProgressView progressView;

    private ResourceLoader resourceLoader;

    private Intent intent;
    private String appKey;

    /**
     * Links the host activity's lifecycle to this plugin. Layout and content are built on create,
     * the web view is torn down on destroy, and back presses go to web history first.
     */
    private class WebViewActivityControl extends ActivityControl {
        public WebViewActivityControl(PluginContext mContext) {
            super(mContext);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            createLayout();
            // Must follow createLayout, because loadContent writes to titleView and webView, which
            // are null until the layout is built.
            loadContent();
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
            // These null checks cover a destroy that arrives before createLayout ran. The web
            // view's children are removed before destroy is called.
            if (webView != null) {
                if (contentLayout != null) {
                    contentLayout.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            }
        }

        @Override
        public void onBackPressedControl() {
            // Each back press steps one page back in history. Only when there is no history left
            // does it close the layer and send the null callback.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                close();
            }
        }
    }

    private void loadContent() {
        String title = intent.getStringExtra("WEBVIEW_LAYER_EXTRA_TITLE");
        String url = intent.getStringExtra("WEBVIEW_LAYER_EXTRA_URL");
        // Defaults to true. In that mode the URL extra holds HTML markup rather than an address.
        boolean loadUrlData = intent.getBooleanExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", true);
        titleView.setText(title);
        if (loadUrlData) {
            // Loaded as UTF-8 HTML with a null base URL. currentUrl is not set, so the refresh
            // link will not reload this content.
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        } else {
            // Remembered so the refresh link can load this address again after an error.
            currentUrl = url;
            webView.loadUrl(url);
        }
    }

    /**
     * 初始化进度条
     */
    private void initProgress(Context context) {
        progressView = new ProgressView(context);
        // Alpha 0x50 (80 of 255, about 31%) over dark grey. The overlay is shown at once, before
        // any page starts, and only onPageFinished or onReceivedError hide it.
        progressView.setBackgroundColor(Color.argb(0x50, 0x28, 0x28, 0x28));//深灰色半透明
        progressView.setViewTips(StringResources
                .getString(StringResources.StringKey.loading_tip));
        progressView.show();
    }

    /**
     * Builds the error panel: a failure message above an underlined refresh link. It is full size
     * in the frame and starts hidden, so it only appears through showError.
     */
    private View createErrorView(Context context) {
        errorLayout = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        errorLayout.setLayoutParams(params);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setGravity(Gravity.CENTER);
        errorLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));

        TextView loadingFailTxt = new TextView(context);
        LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingFailTxt.setLayoutParams(txtParam);
        loadingFailTxt.setTextColor(Color.BLACK);
        loadingFailTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                TextSizes.tipSize);
        loadingFailTxt.setText(
                "网络异常，等会儿再试吧");
        errorLayout.addView(loadingFailTxt);

        refreshView = new TextView(context);
        txtParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        txtParam.topMargin = SignUtils.dip2px(context, 10f);
        refreshView.setLayoutParams(txtParam);
        refreshView.setTextColor(Color.BLACK);
        refreshView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                TextSizes.linkSize);
        refreshView.setText(Html
                .fromHtml("<u>"
                        + "点击此处刷新"
                        + "</u>"));
        refreshView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // reloadPage does nothing when currentUrl is empty, but the web view is still made
                // visible again. With HTML content, that brings back the previously shown view.
                reloadPage();
                showWebView();
            }
        });
        errorLayout.addView(refreshView);
        errorLayout.setVisibility(View.GONE);
        return errorLayout;
    }

    /**
     * Builds a vertical column: a fixed 39dp title bar, then a frame that fills the remaining
     * height (height 0 with weight 1). The frame stacks the web view, the error panel and the
     * progress overlay in that order, so later views draw on top.
     */
    private void createLayout() {
        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // title bar
        RelativeLayout titleLayout = new RelativeLayout(activity);
        resourceLoader.loadViewBackground(titleLayout,
                -1073741772);
        contentLayout.addView(titleLayout,
                LinearLayout.LayoutParams.MATCH_PARENT,
                SignUtils.dip2px(activity, 39f));

        // The back button is a 34dp square with 4dp padding and a 12dp left margin, vertically
        // centred. The title text is centred in the bar.
        int imagePadding = SignUtils.dip2px(activity, 4f);
        int leftMargin = SignUtils.dip2px(activity, 12f);
        RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
                SignUtils.dip2px(activity, 34f),
                SignUtils.dip2px(activity, 34f));
        imgParam.leftMargin = leftMargin;
        imgParam.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        ImageView titleBackBtn = new ImageView(activity);
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button always closes the layer, skipping web history, unlike
                // the hardware back key.
                close();
            }
        });
        resourceLoader.loadImageViewState(titleBackBtn,
                1073741877,
                1073741878, 0);
        titleBackBtn.setPadding(imagePadding, imagePadding, imagePadding,
                imagePadding);
        titleLayout.addView(titleBackBtn, imgParam);

        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParam.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.rgb(102, 102, 102));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                TextSizes.titleSize);
        titleLayout.addView(titleView, textParam);

        // webview
        FrameLayout layout = new FrameLayout(activity);
        webView = new WebViewEx(activity);
        webView.getSettings().setPluginsEnabled(false);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setVerticalScrollBarEnabled(false);
        // Plugins stay off while JavaScript is on, and text defaults to UTF-8.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // removeJavascriptInterface exists only from Honeycomb on, so the named interface is
        // removed only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // Returning true consumes every long click, which suppresses the web view's default
        // long-press behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        FrameLayout.LayoutParams webViewParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layout.addView(webView, webViewParam);
        layout.addView(createErrorView(activity));
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        layoutParam.weight = 1;
        contentLayout.addView(layout, layoutParam);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressView.show();
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressView.hide();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Loading stops, the overlay hides and the error panel replaces the web view until
                // the refresh link is tapped.
                view.stopLoading();
                progressView.hide();
                showError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // progress
        initProgress(activity);
        // Added last, so the overlay sits above both the web view and the error panel.
        layout.addView(progressView);

        activity.setContentView(contentLayout);
    }

    private void close() {
        ((ActivityHost) activity).execCallback(null);
        activity.finish();
    }

    private void showError() {
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }


    private void showWebView() {
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void reloadPage() {
        // An empty or null currentUrl means HTML-string content, which is not reloaded.
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    public void run(PluginContext mContext, Intent requestData) {
        // Assumes the plugin context is an Activity. Any other type throws here, outside the try
        // block.
        activity = (Activity)mContext;
        intent = requestData;
        appKey = AppInfo.getAppKey(intent);
        resourceLoader = ResourceLoader.getInstance(activity);
        // Reads the orientation flag from the extras bundle, defaulting to true, so the intent
        // must carry extras.
        SignUtils.setScreenOrientation(intent.getExtras().getBoolean("screen_orientation", true), activity);

        try {
            // If the cast or the install fails, the error is only logged, and no layout or content
            // is ever built.
            ActivityHost host = (ActivityHost) activity;
            host.setActivityControl(new WebViewActivityControl((PluginContext)activity));
        }catch(Exception e) {
            Logger.error("WebViewLayer", "set control in run error!", e);
        }
    }

}
