package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * 填短信验证码 (步骤 4); 验证 (步骤 5) 由服务器核对验证码并绑定手机, 成功后步骤 6 带上 phoneNumber
 */
public class VerifySMSCodeDialog extends VerifyDialog {
    private Map phoneArgs;

    public VerifySMSCodeDialog(Activity activity, String requestParams, Intent intent, StepListener listener) {
        super(activity, requestParams, intent, listener, "短信验证码", 5);
    }

    /**
     * @param args 步骤 3 给的 phoneNumber
     */
    @Override
    public void show(Map args) {
        super.show(args);
        phoneArgs = args;
        tipView.setText("验证码已发送到 " + args.get("phoneNumber"));
    }

    @Override
    public void startVerify() {
        verify("bindMobile", "sms_code", 4, phoneArgs);
    }
}
