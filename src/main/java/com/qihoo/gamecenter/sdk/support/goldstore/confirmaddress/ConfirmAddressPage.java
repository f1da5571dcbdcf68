package com.qihoo.gamecenter.sdk.support.goldstore.confirmaddress;

import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.support.goldstore.helper.IntegralImageHelper;
import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 功能 2076: 确认兑换的礼品 (gift_name, gift_type 和图标 gift_icon)
 */
public class ConfirmAddressPage extends PlainPage {

    public ConfirmAddressPage() {
        super("确认兑换", "gift_name", "gift_type");
    }

    @Override
    protected void addViews() {
        ImageView icon = new ImageView(activity);
        layout.addView(icon);
        IntegralImageHelper.loadImageInto(activity, intent.getStringExtra("gift_icon"), icon);
    }
}
