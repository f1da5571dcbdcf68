package com.zentero.qcoinpay.json.models;

/**
 * 一笔 Q币订单及付款帐号的信息，字段与支付服务器 orderInfo 应答的 record 同名
 */
public class OrderInfo {
    public String loginName;
    public String balance;
    public String amount;
    public String resetMobile;
    public String resetEmail;
    public String resetSign;
    public String mobileNumber;
    public String mobileToken;
    public String mobileSign;
}
