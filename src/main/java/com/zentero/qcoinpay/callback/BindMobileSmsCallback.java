package com.zentero.qcoinpay.callback;

/**
 * 短信验证手机页的控制者
 */
public interface BindMobileSmsCallback {
    void clickRequestSMSCode(String mobile);

    void clickVerifySMSCode(String code);

    void goBack();

    void handleExit();
}
