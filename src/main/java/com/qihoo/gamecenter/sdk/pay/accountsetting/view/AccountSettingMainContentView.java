package com.qihoo.gamecenter.sdk.pay.accountsetting.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.pay.model.PayChannel;
import com.qihoo.gamecenter.sdk.pay.prefetch.PayPrefetcher;

/**
 * 支付账户设置: 登录的账号和已绑定的银行卡
 */
public class AccountSettingMainContentView extends LinearLayout {
    private final Activity activity;
    private final Intent intent;
    private final LinearLayout cards;

    public AccountSettingMainContentView(Activity activity, Intent intent) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = CommonUtils.dipToPx(activity, 10);
        setPadding(padding, padding, padding, padding);
        addLabel(this, "支付账户设置");
        addLabel(this, "360账号：" + SdkSession.getUserId());
        addLabel(this, "已绑定的银行卡：");
        cards = new LinearLayout(activity);
        cards.setOrientation(VERTICAL);
        addView(cards);
    }

    private void addLabel(LinearLayout parent, String text) {
        TextView label = new TextView(activity);
        label.setTextColor(0xFF333333);
        label.setText(text);
        parent.addView(label);
    }

    /**
     * 显示已绑定的银行卡, 预取的数据没有了就重新取
     */
    public void onResume() {
        PayPrefetcher.load(activity, intent.getStringExtra("access_token"), new Runnable() {
            @Override
            public void run() {
                showCards();
            }
        });
    }

    private void showCards() {
        cards.removeAllViews();
        for (PayChannel channel : PayPrefetcher.getChannels()) {
            addLabel(cards, channel.getName());
        }
        if (cards.getChildCount() == 0) {
            addLabel(cards, "无");
        }
    }

    /**
     * @return 本页处理了返回; 设置只有一页, 返回即关闭
     */
    public boolean handleBack() {
        return false;
    }
}
