package com.qihoo.gamecenter.sdk.common.res;

/**
 * SDK 公共的界面文字
 */
public class ResStrings {

    public enum StringKey {
        network_not_connected("网络未连接，请检查网络设置"),
        order_num_achieve_fail("获取订单号失败，请重试"),
        pay_on_going("正在支付，请稍候..."),
        sms_pay_sms_please_set_params("请设置短信支付参数"),
        sms_pay_sms_only_support_fixed_amount("短信支付只支持固定金额"),
        sms_pay_sms_please_add_white("应用未开通短信支付"),
        sms_pay_sms_not_work_on_air_mode("飞行模式下不能使用短信支付"),
        sms_pay_sms_only_support_cmcc("短信支付只支持中国移动手机卡");

        private final String text;

        StringKey(String text) {
            this.text = text;
        }
    }

    public static String getString(StringKey key) {
        return key.text;
    }
}
