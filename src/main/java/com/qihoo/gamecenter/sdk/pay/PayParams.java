package com.qihoo.gamecenter.sdk.pay;

/**
 * 一种支付方式: 类型 (如 BANK_QUICKPAY, CREDIT_MO9, SMS, 360BI) 和单笔限额 (分)
 */
public class PayParams {
    private String payType;
    private long maxAmount;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public long getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }
}
