package com.zentero.qcoinpay.common;

/**
 * Q币界面的文字
 */
public final class StringResources {

    public enum StringKey {
        alipay_wap_error("网页加载失败"),
        bind_mobile("绑定手机号"),
        bind_mobile_hint1("绑定后可用手机号设置、找回手机支付密码"),
        bind_phone("已绑定手机："),
        enter_ccode("输入短信验证码"),
        enter_identify("请输入验证码"),
        enter_mobile_hint("请输入11位手机号"),
        error_pwd_none("请输入支付密码"),
        error_set_identify("请先获取短信验证码"),
        error_set_pwd_none("请填写完整"),
        exit_pay("确定放弃本次支付吗？"),
        forget_mobile_pwd("忘记手机支付密码"),
        get_identify("获取验证码"),
        goback("返回"),
        identify_ori("验证码将以短信发送到绑定的手机"),
        identify_will_send("验证码将发送至 "),
        mobile_pwd("手机支付密码"),
        mobile_pwd_enabled("已开启，Q币支付时输入6位数字密码即可"),
        mobile_pwd_hint1("请设置6位数字手机支付密码"),
        mobile_pwd_hint2("开启后，Q币支付时输入6位数字密码即可"),
        mobile_pwd_hint3("请再次输入手机支付密码"),
        mp_check_fail("请输入6位数字密码"),
        next_step("下一步"),
        paymode_btn_nor("确认支付"),
        pwd_not_same("两次输入的密码不一致"),
        request_setpwd_fail("请求失败，请稍后重试"),
        resend_in("%d秒后重新获取"),
        set_mobile_pwd("设置手机支付密码"),
        set_mobile_pwd_succ("手机支付密码设置成功"),
        tip_answer_des_new("找回支付密码时需回答此问题"),
        tip_bi("个"),
        tip_findpassword("忘记密码？"),
        tip_forget_answer("忘记答案请联系客服"),
        tip_logname("帐号："),
        tip_logpwd("请输入登录密码"),
        tip_nomobilepwd("尚未设置手机支付密码"),
        tip_nomore("密码错误次数过多，今日不能再支付"),
        tip_nomore2("请明天再试，或登录 "),
        tip_nomore3(" 找回支付密码"),
        tip_nopaypwd("尚未设置Q币支付密码"),
        tip_paypwd("请输入Q币支付密码"),
        tip_product("商品："),
        tip_pwd_des_new("6-18位，不能与帐号或登录密码相同"),
        tip_qcoin_amount("Q币余额："),
        tip_setmobilepwd("设置手机支付密码"),
        tip_setpay_pwd("请设置支付密码"),
        tip_setpaypwd("设置支付密码"),
        tip_setsafe_answer("密保答案"),
        tip_setsafe_question("密保问题"),
        tip_sure_commit("确认提交"),
        tip_surepay_pwd("请再次输入支付密码"),
        user_cancel_loading("已取消"),
        user_login_error("登录已失效，请重新登录");

        private final String text;

        StringKey(String text) {
            this.text = text;
        }
    }

    public static String getString(StringKey key) {
        return key.text;
    }
}
