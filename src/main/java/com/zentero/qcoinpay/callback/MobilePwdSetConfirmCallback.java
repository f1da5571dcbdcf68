package com.zentero.qcoinpay.callback;

/**
 * 确认手机支付密码页的控制者
 */
public interface MobilePwdSetConfirmCallback {
    void goBack();

    void handleExit();

    void clickSetMobilePwd(String pwd, String md5);
}
