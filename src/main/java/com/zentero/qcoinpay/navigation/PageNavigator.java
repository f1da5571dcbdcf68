package com.zentero.qcoinpay.navigation;

/**
 * 设置手机支付密码第一页的控制者
 */
public interface PageNavigator {
    void gotoConfirmMobilePwd(String pwd);

    void goBack();

    void handleExit();
}
