package com.zentero.qcoinpay.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.zentero.framework.http.RequestParams;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.callback.BindMobileSmsCallback;
import com.zentero.qcoinpay.controller.PageController;
import com.zentero.qcoinpay.payview.page.BindMobilePage;
import com.zentero.qcoinpay.payview.page.BindMobileSmsPage;
import com.zentero.qcoinpay.utils.SetMpNavigator;

import org.json.JSONObject;

/**
 * 设置手机支付密码前验证手机：用短信验证码验证 phone_num，没有时先输入要绑定的手机号；
 * 验证后转到 MimaSetAct
 */
public class BindMobileSmsAct extends PageAct implements BindMobileSmsCallback, PageController {
    private String mobile;

    public BindMobileSmsAct(QcoinActivity container) {
        super(container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        container.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mobile = container.getIntent().getStringExtra("phone_num");
        if (TextUtils.isEmpty(mobile)) {
            show(new BindMobilePage(container, this));
        } else {
            show(new BindMobileSmsPage(container, this, mobile, null));
        }
    }

    private RequestParams mobileParams() {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        return params;
    }

    /**
     * 手机号没有被别的帐号用时，去验证它
     */
    @Override
    public void checkAccountExist(String phone) {
        mobile = phone;
        post("checkPhone", mobileParams(), new Answer() {
            @Override
            void onAnswer(JSONObject record) {
                show(new BindMobileSmsPage(container, BindMobileSmsAct.this, mobile, null));
            }
        });
    }

    @Override
    public void clickRequestSMSCode(String phone) {
        post("sendPhoneCode", mobileParams(), new Answer() {
            @Override
            void onAnswer(JSONObject record) {
            }

            @Override
            void onRefused(String resultCode, String resultMsg) {
                ((BindMobileSmsPage) page).smsCodeTimer.resetCountdown();
            }
        });
    }

    @Override
    public void clickVerifySMSCode(String code) {
        RequestParams params = mobileParams();
        params.put("code", code);
        post("checkPhoneCode", params, new Answer() {
            @Override
            void onAnswer(JSONObject record) {
                container.startActivity(QcoinActivity.createIntent(container, MimaSetAct.class)
                        .putExtra("set_mp_process_model", model)
                        .putExtra("verify_code_token", record.optString("verify_code_token")));
            }
        });
    }

    @Override
    public void goBack() {
        handleExit();
    }

    @Override
    public void handleExit() {
        SetMpNavigator.cancel(container, model);
    }
}
