package com.qihoo.gamecenter.sdk.support.goldstore.giftdetail;

import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 功能 2079: 礼品 gift_id 的详情, 从兑换记录打开时 (is_exchange_log) 注明
 */
public class GiftDetailPage extends PlainPage {

    public GiftDetailPage() {
        super("礼品详情", "gift_id");
    }

    @Override
    protected void addViews() {
        addText(intent.getBooleanExtra("is_exchange_log", false) ? "兑换记录" : null);
    }
}
