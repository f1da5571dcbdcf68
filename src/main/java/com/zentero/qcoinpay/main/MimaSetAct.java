package com.zentero.qcoinpay.main;

import android.os.Bundle;
import android.view.Window;

import com.zentero.framework.http.RequestParams;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.action.PwdActionHandler;
import com.zentero.qcoinpay.callback.ExitHandler;
import com.zentero.qcoinpay.callback.MobilePwdSetConfirmCallback;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.navigation.PageNavigator;
import com.zentero.qcoinpay.payview.page.EmptyPage;
import com.zentero.qcoinpay.payview.page.MimaSetResultPage;
import com.zentero.qcoinpay.payview.page.MobilePwdPage;
import com.zentero.qcoinpay.payview.page.MobilePwdSetConfirmPage;
import com.zentero.qcoinpay.payview.page.MobilePwdSetPage;
import com.zentero.qcoinpay.session.LoginSession;
import com.zentero.qcoinpay.utils.SetMpNavigator;
import com.zentero.qcoinpay.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 手机支付密码：流程中 (extra set_mp_process_model) 输入、确认并设置密码，显示结果；
 * 不在流程中时为手机支付密码的设置页 (开启、关闭、找回)
 */
public class MimaSetAct extends PageAct implements PageNavigator, MobilePwdSetConfirmCallback, ExitHandler, PwdActionHandler {
    private String firstPwd;
    private boolean succeeded;

    public MimaSetAct(QcoinActivity container) {
        super(container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        container.requestWindowFeature(Window.FEATURE_NO_TITLE);
        show(model != null ? new MobilePwdSetPage(container, this) : new EmptyPage(container));
    }

    /**
     * 设置页每次显示都读取手机支付密码是否开启
     */
    @Override
    public void onResume() {
        if (model != null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pwdtype", "ALL");
        post("hasPasswd", params, new Answer() {
            @Override
            void onAnswer(JSONObject record) {
                LoginSession.mobilePwdFlag = record.optString("yaphonepwd");
                show(new MobilePwdPage(container, MimaSetAct.this));
            }
        });
    }

    @Override
    public void gotoConfirmMobilePwd(String pwd) {
        firstPwd = pwd;
        show(new MobilePwdSetConfirmPage(container, this));
    }

    @Override
    public void goBack() {
        if (page instanceof MobilePwdSetConfirmPage) {
            show(new MobilePwdSetPage(container, this));
        } else {
            handleExit();
        }
    }

    @Override
    public void clickSetMobilePwd(String pwd, String md5) {
        if (!pwd.equals(firstPwd)) {
            ToastUtils.show(container, StringResources.getString(StringKey.pwd_not_same));
            show(new MobilePwdSetPage(container, this));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("yaphonepwd", md5);
        params.put("reset_flag", model.ifReset);
        params.put("verify_code_token", container.getIntent().getStringExtra("verify_code_token"));
        post("setPhonePwd", params, new Answer() {
            @Override
            void onAnswer(JSONObject record) {
                succeeded = true;
                LoginSession.mobilePwdFlag = "Y";
                show(new MimaSetResultPage(container, MimaSetAct.this));
            }
        });
    }

    @Override
    public void handleExit() {
        if (model == null) {
            container.finish();
        } else if (succeeded) {
            SetMpNavigator.finish(container, model, null);
        } else {
            SetMpNavigator.cancel(container, model);
        }
    }

    @Override
    public void closeMobilePwdQuery() {
        post("closePhonePwd", new RequestParams(), new Answer() {
            @Override
            void onAnswer(JSONObject record) {
                LoginSession.mobilePwdFlag = "N";
                ((MobilePwdPage) page).updateMobilePwdState(false);
            }
        });
    }

    @Override
    public void forgetMobilePwd() {
        startSetFlow("Y", "mima_set");
    }

    @Override
    public void gotoSetMobilePwd() {
        startSetFlow("N", "mima_set");
    }
}
