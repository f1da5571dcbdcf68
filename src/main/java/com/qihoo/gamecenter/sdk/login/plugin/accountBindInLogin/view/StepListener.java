package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view;

import java.util.Map;

/**
 * 绑定手机的步骤：2 填手机号, 3 验证手机号, 4 填短信验证码, 5 验证验证码, 6 完成
 */
public interface StepListener {
    void onStepChanged(int step, int oldStep, Map args);
}
