package com.qihoo.gamecenter.sdk.support.goldstore.exchangebox;

import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 功能 2077: 兑换结果 (exchange_ok), 礼品 gift_name、gift_type 和兑换码 gift_code
 */
public class ExchangeBoxPage extends PlainPage {

    public ExchangeBoxPage() {
        super("兑换结果", "gift_name", "gift_type", "gift_code");
    }

    @Override
    protected void addViews() {
        addText(intent.getBooleanExtra("exchange_ok", false) ? "兑换成功" : "兑换失败");
    }
}
