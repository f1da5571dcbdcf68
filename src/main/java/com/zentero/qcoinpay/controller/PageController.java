package com.zentero.qcoinpay.controller;

/**
 * 绑定手机页的控制者
 */
public interface PageController {
    void checkAccountExist(String phone);

    void goBack();

    void handleExit();
}
