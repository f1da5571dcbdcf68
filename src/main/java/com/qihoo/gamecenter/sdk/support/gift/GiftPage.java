package com.qihoo.gamecenter.sdk.support.gift;

import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 功能 2074: 游戏礼包
 */
public class GiftPage extends PlainPage {

    public GiftPage() {
        super("礼包");
    }
}
