package com.qihoo.gamecenter.sdk.support.goldstore.homepage;

import android.view.View;

import com.qihoo.gamecenter.sdk.support.goldstore.helper.ActivityInvokeHelper;
import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 功能 2075: 金币商城首页, 通往兑换记录 (2078) 和赚金币 (2080)
 */
public class GoldStoreHomePage extends PlainPage {

    public GoldStoreHomePage() {
        super("金币商城");
    }

    @Override
    protected void addViews() {
        addButton("兑换记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityInvokeHelper.openGoldStoreRecord(activity);
            }
        });
        addButton("赚金币", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityInvokeHelper.openGoldStoreExchange(activity);
            }
        });
    }
}
