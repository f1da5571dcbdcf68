package com.zentero.qcoinpay.json.models;

import com.zentero.qcoinpay.main.BlankAct;

/**
 * 流程出错的原因：支付服务器 (pc) 或用户中心 (uc) 的错误码及说明
 */
public class ErrorModel {
    public BlankAct.ErrorSource errorSource;
    public String pcErrorCode;
    public String ucErrorCode;
    public String errorMsg;
}
