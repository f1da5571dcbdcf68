package com.qihoo.gamecenter.sdk.pay;

/**
 * 支付界面里的 view id (取 ordinal)
 */
public enum PayViewId {
    PAY_360BI_CHARGE, PAY_360BI_CHARGE_ANY, PAY_360BI_CHARGE_10, PAY_360BI_CHARGE_50, PAY_360BI_CHARGE_100
}
