package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 填手机号 (步骤 2); 验证 (步骤 3) 由服务器向该号码发短信验证码, 成功后步骤 4 带上 phoneNumber
 */
public class VerifyPhoneNumberDialog extends VerifyDialog {

    public VerifyPhoneNumberDialog(Activity activity, String requestParams, Intent intent, StepListener listener) {
        super(activity, requestParams, intent, listener, "手机号", 3);
        tipView.setText("绑定手机号，我们将发送短信验证码");
    }

    @Override
    public void startVerify() {
        Map args = new HashMap();
        args.put("phoneNumber", inputView.getText().toString().trim());
        verify("sendSmsCode", "mobile", 2, args);
    }
}
