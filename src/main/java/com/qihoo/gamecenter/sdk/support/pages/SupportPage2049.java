package com.qihoo.gamecenter.sdk.support.pages;

/**
 * 功能 2049: 个人中心模块默认打开的页面, 显示模块给的 app_name、sms 和 url
 */
public class SupportPage2049 extends PlainPage {

    public SupportPage2049() {
        super(null);
    }
}
