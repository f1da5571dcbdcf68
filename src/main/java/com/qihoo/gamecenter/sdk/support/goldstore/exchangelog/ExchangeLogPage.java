package com.qihoo.gamecenter.sdk.support.goldstore.exchangelog;

import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 功能 2078: 金币商城的兑换记录
 */
public class ExchangeLogPage extends PlainPage {

    public ExchangeLogPage() {
        super("兑换记录");
    }
}
