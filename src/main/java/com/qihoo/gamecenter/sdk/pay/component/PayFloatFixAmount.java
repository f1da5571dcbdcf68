package com.qihoo.gamecenter.sdk.pay.component;

import android.content.Context;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;

import java.util.Locale;

/**
 * 固定金额的一行: "支付金额：¥x.xx" (充值时 "充值金额")
 */
public class PayFloatFixAmount extends TextView {
    private PayEventListener listener;

    public PayFloatFixAmount(Context context) {
        super(context);
        setTextColor(0xFF333333);
    }

    /**
     * @param theme 65281 竖屏, 65282 横屏; 两种屏幕上一样
     */
    public void setTheme(int theme) {
    }

    /**
     * @param amount 分
     */
    public void setAmount(long amount, boolean isRecharge) {
        setText(String.format(Locale.US, "%s：¥%d.%02d", isRecharge ? "充值金额" : "支付金额", amount / 100, amount % 100));
    }

    public void setEventListener(PayEventListener listener) {
        this.listener = listener;
    }
}
