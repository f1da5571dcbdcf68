package com.qihoo.gamecenter.sdk.support.pages;

/**
 * 功能 2059: 显示传入的 app_name、sms 和 url
 */
public class SupportPage2059 extends PlainPage {

    public SupportPage2059() {
        super(null);
    }
}
