package com.zentero.qcoinpay.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.zentero.framework.util.NoProGuard;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.controller.PayController;
import com.zentero.qcoinpay.payview.page.WapPayPage;
import com.zentero.qcoinpay.utils.SetMpNavigator;

/**
 * 网页 (如用户中心的绑定手机页)，带网页可调用的 JS 接口；在设置手机支付密码的流程中
 * (wap_pass_param) 接口得到流程的状态
 */
public class WapAct extends PageAct implements PayController {

    public WapAct(QcoinActivity container) {
        super(container);
    }

    /**
     * @param jsCallbackClass JS 接口，JavaScriptCallback 的子类，网页里名为 jsName
     */
    public static Intent getIntent(Intent intent, String title, String url, Class jsCallbackClass, String jsName) {
        return intent.putExtra("wap_title", title).putExtra("wap_url", url)
                .putExtra("wap_js_class", jsCallbackClass.getName()).putExtra("wap_js_name", jsName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        container.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = container.getIntent();
        WapPayPage wapPage = new WapPayPage(container, this);
        wapPage.titleBar.setTitle(intent.getStringExtra("wap_title"));
        show(wapPage);
        wapPage.showProgress("");
        if (intent.getBooleanExtra("wap_pass_param", false)) {
            wapPage.loadUrlWithJsBridge(intent.getStringExtra("wap_url"), intent.getStringExtra("wap_js_class"),
                    intent.getStringExtra("wap_js_name"), model);
        } else {
            wapPage.loadUrlWithBridge(intent.getStringExtra("wap_url"), intent.getStringExtra("wap_js_class"),
                    intent.getStringExtra("wap_js_name"));
        }
    }

    /**
     * 网页能后退时后退，否则离开 (在流程中时放弃设置)
     */
    @Override
    public void goBack() {
        WapPayPage wapPage = (WapPayPage) page;
        if (wapPage.webView.canGoBack()) {
            wapPage.webView.goBack();
        } else if (model != null) {
            SetMpNavigator.cancel(container, model);
        } else {
            container.finish();
        }
    }

    @Override
    void onBack() {
        goBack();
    }

    /**
     * 网页可调用的接口的基类；mParam 为网页所在流程的状态
     */
    public static class JavaScriptCallback implements NoProGuard {
        private final Activity activity;
        private final Handler handler = new Handler(Looper.getMainLooper());
        public Object mParam;

        public JavaScriptCallback(Activity activity) {
            this.activity = activity;
        }

        /**
         * 接口在网页的线程上被调用，界面的事情交给主线程
         */
        public Handler getHandler() {
            return handler;
        }

        public Activity getActivity() {
            return activity;
        }
    }
}
