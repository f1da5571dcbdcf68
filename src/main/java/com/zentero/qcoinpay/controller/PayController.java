package com.zentero.qcoinpay.controller;

/**
 * 网页的承载者
 */
public interface PayController {
    void goBack();
}
