package com.qihoo.gamecenter.sdk.support.goldstore.earngold;

import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 功能 2080: 金币商城的赚金币
 */
public class EarnGoldPage extends PlainPage {

    public EarnGoldPage() {
        super("赚金币");
    }
}
