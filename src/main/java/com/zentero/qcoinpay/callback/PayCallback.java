package com.zentero.qcoinpay.callback;

import android.view.View;
import android.view.ViewGroup;

/**
 * Q币支付页及其设置、找回支付密码页的控制者
 */
public interface PayCallback {
    /**
     * @param isMobilePwd pwd 是安全键盘输入的手机支付密码，否则是支付密码
     */
    void clickBuy(View button, String bankCode, String bankType, String pwd, String smsCode, boolean isMobilePwd);

    /**
     * 打开设置支付密码页 (MOBILE_QCOIN)
     */
    void showNewWindow(String type, String loginName, View button);

    /**
     * 打开找回支付密码页 (MOBILE_QCOIN_RESET)
     */
    void showNewWindow(String type, String loginName, String resetMobile, String resetEmail, String resetSign, View button);

    /**
     * 设置 (isFind 为 false) 或找回手机支付密码
     */
    void clickSetMobilePwd(String mobile, String token, String sign, boolean isFind);

    ViewGroup getRootViewGroup();

    void showExitPop();

    /**
     * 从 pageClass 的页面回到支付页
     */
    void goBack(String pageClass, int code);

    void clickSetPwd(String loginPwd, String payPwd, String question, String answer);

    void clickResetPwd(String payPwd, String smsCode);

    void clickResetPwd(String payPwd, String question, String answer);

    void clickRequestSMSCode(String type, String phone);
}
