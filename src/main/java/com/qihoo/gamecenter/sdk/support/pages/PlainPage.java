package com.qihoo.gamecenter.sdk.support.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.common.web.view.WebViewEx;
import com.qihoo.gamecenter.sdk.support.util.SupportUtils;

import org.json.JSONObject;

/**
 * 支持模块的页面: 显示标题、传给它的 app_name、sms 和页面自己的参数, 以及 url 的网页 (参数在 intent 里, 或在悬浮窗菜单
 * 给的 params JSON 里); 子类在 addViews 里加自己的内容. 返回键关闭页面并应答调用方 (null)
 */
public class PlainPage implements Dispatcher.PluginEntry {
    protected Activity activity;
    protected Intent intent;
    protected LinearLayout layout;
    private final String title;
    private final String[] extras;
    private WebViewEx webView;

    /**
     * @param extras 要显示的文字参数
     */
    public PlainPage(String title, String... extras) {
        this.title = title;
        this.extras = extras;
    }

    /**
     * 参数 name: intent 里的, 或悬浮窗菜单 params JSON 里的; 没有时为 ""
     */
    public static String arg(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        if (value == null) {
            JSONObject params = menuParams(intent).optJSONObject("params");
            value = params == null ? "" : params.optString(name);
        }
        return value;
    }

    private static JSONObject menuParams(Intent intent) {
        try {
            return new JSONObject(intent.getStringExtra("params"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public void run(PluginContext pluginContext, Intent intent) {
        activity = (Activity) pluginContext;
        this.intent = intent;
        boolean landscape = menuParams(intent).optBoolean("screen_orientation", true);
        SupportUtils.setScreenOrientation(intent.getBooleanExtra("screen_orientation", landscape), activity);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((ActivityHost) activity).setActivityControl(new BaseActivityControl(pluginContext) {
            @Override
            public void onCreateControl(Bundle savedInstanceState) {
                layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                addText(title);
                addText(arg(PlainPage.this.intent, "app_name"));
                addText(arg(PlainPage.this.intent, "sms"));
                for (String extra : extras) {
                    addText(arg(PlainPage.this.intent, extra));
                }
                String url = arg(PlainPage.this.intent, "url");
                if (!TextUtils.isEmpty(url)) {
                    webView = new WebViewEx(activity);
                    webView.loadUrl(url);
                    layout.addView(webView);
                }
                addViews();
                activity.setContentView(layout);
            }

            @Override
            public void onBackPressedControl() {
                close(null);
            }

            @Override
            public void onDestroyControl() {
                if (webView != null) {
                    webView.destroy();
                }
            }
        });
    }

    protected void addViews() {
    }

    /**
     * 加一行文字; 文字为空时不加, 返回 null
     */
    protected TextView addText(CharSequence text) {
        return addText(layout, text);
    }

    protected TextView addText(ViewGroup parent, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextView view = new TextView(activity);
        view.setText(text);
        parent.addView(view);
        return view;
    }

    protected Button addButton(String label, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(label);
        button.setOnClickListener(listener);
        layout.addView(button);
        return button;
    }

    /**
     * 把结果交给调用方并关闭页面
     */
    protected void close(String result) {
        ((ActivityHost) activity).execCallback(result);
        activity.finish();
    }
}
