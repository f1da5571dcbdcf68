package com.zentero.qcoinpay.action;

/**
 * 手机支付密码设置页的控制者
 */
public interface PwdActionHandler {
    void handleExit();

    void closeMobilePwdQuery();

    void forgetMobilePwd();

    void gotoSetMobilePwd();
}
