package com.zentero.qcoinpay.main;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zentero.framework.http.RequestParams;
import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.QcoinBaseResponseHandler;
import com.zentero.qcoinpay.QcoinPayConfig;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.json.models.SetMPProcessModel;
import com.zentero.qcoinpay.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 显示一个个 BasePage 的界面：返回键交给页面，请求 Q币服务器时页面显示加载
 */
abstract class PageAct implements ActView {
    protected final QcoinActivity container;
    /** 所在的设置手机支付密码流程，不在流程中时为 null */
    protected final SetMPProcessModel model;
    protected BasePage page;

    /**
     * 服务器的应答
     */
    abstract static class Answer {
        abstract void onAnswer(JSONObject record);

        /**
         * 服务器拒绝或没有应答，已提示用户
         */
        void onRefused(String resultCode, String resultMsg) {
        }
    }

    PageAct(QcoinActivity container) {
        this.container = container;
        model = (SetMPProcessModel) container.getIntent().getSerializableExtra("set_mp_process_model");
    }

    void show(BasePage page) {
        this.page = page;
        container.setContentView(page.rootView);
    }

    /**
     * 提示服务器的说明 (没有时提示请求失败)，再交给 answer
     */
    void refused(Answer answer, String resultCode, String resultMsg) {
        page.hideLoading();
        ToastUtils.show(container, TextUtils.isEmpty(resultMsg)
                ? StringResources.getString(StringKey.request_setpwd_fail) : resultMsg);
        answer.onRefused(resultCode, resultMsg);
    }

    /**
     * 以登录用户的身份 POST 到 pay.example/YaMobi/api (页面建立时发出的请求还没有页面)
     */
    void post(String api, RequestParams params, final Answer answer) {
        if (page != null) {
            page.showProgress("");
        }
        new QcoinPayConfig(container).postWithHeaders("https://pay.example/YaMobi/" + api, null, params,
                new QcoinBaseResponseHandler() {
                    @Override
                    public void onFailed(String resultCode, String record, String resultMsg) {
                        refused(answer, resultCode, resultMsg);
                    }

                    @Override
                    public void onNetWorkError(int code, String msg) {
                        refused(answer, Integer.toString(code), msg);
                    }

                    @Override
                    public void onSuccessed(JSONObject record) {
                        page.hideLoading();
                        answer.onAnswer(record);
                    }
                });
    }

    /**
     * 设置 (ifReset 为 N) 或找回手机支付密码，由服务器决定如何验证 (BlankAct 的 set_mp)；结果广播给 caller
     */
    void startSetFlow(String ifReset, String caller) {
        container.startActivity(QcoinActivity.createIntent(container, BlankAct.class).putExtra("if_reset", ifReset)
                .putExtra("blank_caller", caller)
                .putExtra("loading_hint", StringResources.getString(StringKey.set_mobile_pwd)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (page != null) {
            page.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return false;
        }
        onBack();
        return true;
    }

    /**
     * 返回键：交给没在加载的页面
     */
    void onBack() {
        if (!page.isLoading()) {
            page.back();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
