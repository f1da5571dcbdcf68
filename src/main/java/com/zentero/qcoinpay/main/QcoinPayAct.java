package com.zentero.qcoinpay.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zentero.framework.net.request.RequestFactory;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.callback.PayCallback;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.json.models.OrderInfo;
import com.zentero.qcoinpay.payview.page.EmptyPage;
import com.zentero.qcoinpay.payview.page.PassWordResetPayPage;
import com.zentero.qcoinpay.payview.page.PayPwdPage;
import com.zentero.qcoinpay.payview.page.ResetPayPwdMainPage;
import com.zentero.qcoinpay.request.InitPayPwdRequest;
import com.zentero.qcoinpay.request.PayOrderRequest;
import com.zentero.qcoinpay.request.ResetPwdRequest;
import com.zentero.qcoinpay.request.SmsCodeRequest;
import com.zentero.qcoinpay.utils.ToastUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Q币支付页：CoinPayFlow 给出订单的 token 与密钥 seckey。用支付密码或手机支付密码付款，
 * 设置、找回支付密码；结果 (extra result_code, result_msg) 交回启动者，付款成功时为 RESULT_OK
 */
public class QcoinPayAct extends PageAct implements PayCallback {
    private String token;
    private String seckey;
    private JSONObject orderRecord;
    private PayPwdPage payPwdPage;
    private PassWordResetPayPage resetPage;

    public QcoinPayAct(QcoinActivity container) {
        super(container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        container.requestWindowFeature(Window.FEATURE_NO_TITLE);
        token = container.getIntent().getStringExtra("token");
        seckey = container.getIntent().getStringExtra("seckey");
        show(new EmptyPage(container));
    }

    /**
     * 每次回到界面 (也从设置手机支付密码的流程回来) 都重新读订单
     */
    @Override
    public void onResume() {
        page.showProgress("");
        new PayOrderRequest(container, listener(new Answer() {
            @Override
            void onAnswer(JSONObject record) {
                showOrder(record);
            }

            @Override
            void onRefused(String resultCode, String resultMsg) {
                done(Activity.RESULT_CANCELED, resultCode, resultMsg);
            }
        })).requestOrderInfo(token, seckey);
    }

    private void showOrder(JSONObject record) {
        orderRecord = record;
        OrderInfo order = new OrderInfo();
        for (Field field : OrderInfo.class.getFields()) {
            try {
                field.set(order, record.optString(field.getName(), null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        ResetPayPwdMainPage mainPage = new ResetPayPwdMainPage(container, order, this);
        mainPage.mainPanel.titleView.setText(container.getIntent().getStringExtra("product_name"));
        show(mainPage);
        mainPage.infoPanel.controller.showState(record.optInt("state"));
    }

    private ResetPayPwdMainPage mainPage() {
        return (ResetPayPwdMainPage) page;
    }

    /**
     * 支付服务器 (api.paygate.example) 的应答交给 answer
     */
    private RequestFactory.ResultListener listener(final Answer answer) {
        return new RequestFactory.ResultListener() {
            @Override
            public void onResult(int resultcode, JSONObject json) {
                if (json == null) {
                    refused(answer, Integer.toString(resultcode), null);
                } else if (!"0".equals(json.optString("result_code"))) {
                    refused(answer, json.optString("result_code"), json.optString("result_msg"));
                } else {
                    page.hideLoading();
                    JSONObject record = json.optJSONObject("record");
                    answer.onAnswer(record != null ? record : new JSONObject());
                }
            }
        };
    }

    private void done(int result, String resultCode, String resultMsg) {
        container.setResult(result, new Intent().putExtra("result_code", resultCode).putExtra("result_msg", resultMsg));
        container.finish();
    }

    @Override
    public void clickBuy(View button, String bankCode, String bankType, String pwd, String smsCode, boolean isMobilePwd) {
        PayOrderRequest request = new PayOrderRequest(container, new RequestFactory.ResultListener() {
            @Override
            public void onResult(int resultcode, JSONObject json) {
                page.hideLoading();
                JSONObject record = json == null ? null : json.optJSONObject("record");
                String resultCode = json == null ? Integer.toString(resultcode) : json.optString("result_code");
                String resultMsg = json == null ? StringResources.getString(StringKey.request_setpwd_fail)
                        : json.optString("result_msg");
                if ("0".equals(resultCode)) {
                    done(Activity.RESULT_OK, resultCode, resultMsg);
                } else if (record != null && record.has("retry")) {
                    // a wrong password: try again, or no more tries today
                    if (record.optInt("retry") > 0) {
                        ToastUtils.show(container, resultMsg);
                    } else {
                        mainPage().infoPanel.controller.showState(4);
                    }
                } else {
                    done(Activity.RESULT_CANCELED, resultCode, resultMsg);
                }
            }
        });
        page.showProgress("");
        if (isMobilePwd) {
            request.requestMobilePay(pwd, token, seckey);
        } else {
            request.requestPay(pwd, token, seckey);
        }
    }

    @Override
    public void showNewWindow(String type, String loginName, View button) {
        payPwdPage = new PayPwdPage(container, loginName, this);
        container.setContentView(payPwdPage.getLayout());
    }

    @Override
    public void showNewWindow(String type, String loginName, String resetMobile, String resetEmail, String resetSign,
                              View button) {
        int question = orderRecord.optInt("resetQuestion");
        resetPage = new PassWordResetPayPage(container, loginName, resetMobile, Integer.toString(question),
                question > 0 ? ResetPwdRequest.QUESTIONS[question - 1] : null, this);
        container.setContentView(resetPage.getRootLayout());
    }

    @Override
    public void clickSetMobilePwd(String mobile, String token, String sign, boolean isFind) {
        startSetFlow(isFind ? "Y" : "N", "qcoin_pay");
    }

    @Override
    public ViewGroup getRootViewGroup() {
        return page.rootView;
    }

    @Override
    public void showExitPop() {
        new AlertDialog.Builder(container).setMessage(StringResources.getString(StringKey.exit_pay))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        done(Activity.RESULT_CANCELED, null, StringResources.getString(StringKey.user_cancel_loading));
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void goBack(String pageClass, int code) {
        payPwdPage = null;
        resetPage = null;
        container.setContentView(page.rootView);
        onResume();
    }

    /**
     * 设置或找回了支付密码：回到支付页
     */
    private final Answer backToPay = new Answer() {
        @Override
        void onAnswer(JSONObject record) {
            goBack(null, 200);
        }
    };

    @Override
    public void clickSetPwd(String loginPwd, String payPwd, String question, String answer) {
        new InitPayPwdRequest(container, listener(backToPay)).initPayPwd(loginPwd, payPwd, question, answer, token, seckey);
    }

    @Override
    public void clickResetPwd(String payPwd, String smsCode) {
        new ResetPwdRequest(container, listener(backToPay)).resetBySmsCode(smsCode, payPwd, token, seckey);
    }

    @Override
    public void clickResetPwd(String payPwd, String question, String answer) {
        new ResetPwdRequest(container, listener(backToPay)).resetByQuestion(payPwd, question, answer, token, seckey);
    }

    @Override
    public void clickRequestSMSCode(String type, String phone) {
        new SmsCodeRequest(container, listener(new Answer() {
            @Override
            void onAnswer(JSONObject record) {
                resetPage.startCountdown();
            }

            @Override
            void onRefused(String resultCode, String resultMsg) {
                resetPage.resetCountdown();
            }
        })).requestSendSmsCode(phone, SmsCodeRequest.SendMode.reset_qcoin_paypwd, token, seckey);
    }

    @Override
    void onBack() {
        if (payPwdPage != null) {
            payPwdPage.onBackPressed();
        } else if (resetPage != null) {
            resetPage.onBack();
        } else if (!page.isLoading()) {
            showExitPop();
        }
    }
}
