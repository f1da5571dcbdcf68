package com.qihoo.gamecenter.sdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.pay.PayManager;
import com.qihoo.gamecenter.sdk.pay.PayManager.PayStatus;
import com.qihoo.gamecenter.sdk.pay.PayParams;
import com.qihoo.gamecenter.sdk.pay.component.PayFloatFixAmount;
import com.qihoo.gamecenter.sdk.pay.prefetch.PayPrefetcher;
import com.qihoo.gamecenter.sdk.pay.prefetch.WhiteListChecker;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;
import com.qihoo.gamecenter.sdk.pay.util.PayRecords;
import com.qihoo.gamecenter.sdk.pay.util.PayUtil;

/**
 * 收银台: 游戏的订单 (应用, 商品, 金额; 充值时由 360币面额选择), 用户的支付方式, 立即支付.
 * 离开时把结果交给游戏: 0 成功, -1 取消, 1 失败, -2 进行中.
 */
public class PayCenter extends LinearLayout {
    private final Activity activity;
    private final Intent intent;
    private final PayFloatFixAmount amountView;
    private final LinearLayout channels;
    private final TextView status;
    private PayParams selected;
    private int resultCode = -1;

    public PayCenter(Activity activity, Intent intent) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = CommonUtils.dipToPx(activity, 10);
        setPadding(padding, padding, padding, padding);
        addLabel("游戏：" + intent.getStringExtra("app_name"));
        addLabel("商品：" + intent.getStringExtra("product_name"));
        amountView = new PayFloatFixAmount(activity);
        amountView.setAmount(CommonUtils.parseLong(intent.getStringExtra("amount")), false);
        addView(amountView);
        channels = new LinearLayout(activity);
        channels.setOrientation(VERTICAL);
        addView(channels);
        status = addLabel("");
        if (PayUtil.isFixedAmount(intent)) {
            Button pay = new Button(activity);
            pay.setText("立即支付");
            pay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay(CommonUtils.parseLong(PayCenter.this.intent.getStringExtra("amount")));
                }
            });
            addView(pay);
        } else {
            amountView.setVisibility(GONE);
            QihooBiChargeButton charge = new QihooBiChargeButton(activity, intent);
            charge.setEventListener(new PayEventListener() {
                @Override
                public void onEvent(int what, View view, Object... args) {
                    pay((Long) args[0]);
                }
            });
            addView(charge);
        }
        onResume();
    }

    private TextView addLabel(String text) {
        TextView label = new TextView(activity);
        label.setTextColor(0xFF333333);
        label.setText(text);
        addView(label);
        return label;
    }

    /**
     * 用户在别的支付窗口输入过的金额 (分)
     */
    public void setUserInputAmount(long amount) {
        if (amount > 0) {
            amountView.setAmount(amount, false);
            amountView.setVisibility(VISIBLE);
        }
    }

    /**
     * 回到收银台: 预取的支付数据没有了就重新取
     */
    public void onResume() {
        PayPrefetcher.load(activity, intent.getStringExtra("access_token"), new Runnable() {
            @Override
            public void run() {
                showChannels();
            }
        });
    }

    private void showChannels() {
        channels.removeAllViews();
        for (final PayParams payType : PayRecords.getPayTypes(activity, intent)) {
            String type = payType.getPayType();
            if ("CREDIT_MO9".equals(type) && !WhiteListChecker.isCreditAllowed()) {
                continue;
            }
            final Button channel = new Button(activity);
            channel.setText("360BI".equals(type) ? "360币支付" : "BANK_QUICKPAY".equals(type) ? "银行卡快捷支付"
                    : "CREDIT_MO9".equals(type) ? "信用支付" : type);
            channel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(payType, channel);
                }
            });
            channels.addView(channel);
            if (selected == null || selected.getPayType().equals(type)) {
                select(payType, channel);
            }
        }
        if (channels.getChildCount() == 0) {
            status.setText("暂无可用的支付方式");
        }
    }

    private void select(PayParams payType, View channel) {
        selected = payType;
        for (int i = 0; i < channels.getChildCount(); i++) {
            channels.getChildAt(i).setSelected(channels.getChildAt(i) == channel);
        }
    }

    /**
     * @param amount 分
     */
    private void pay(long amount) {
        if (selected == null) {
            return;
        }
        Intent order = new Intent(intent).putExtra("amount", String.valueOf(amount));
        PayManager.INSTANCE.startPay(activity, order, selected, null, new PayManager.LoadingCallback(activity) {
            @Override
            protected void onPayResult(PayStatus payStatus, String message) {
                PayCenter.this.onPayResult(payStatus, message);
            }
        });
    }

    private void onPayResult(PayStatus payStatus, String message) {
        if (payStatus == PayStatus.SUCCESS) {
            resultCode = 0;
            canGoBack();
            activity.finish();
            return;
        }
        resultCode = payStatus == PayStatus.ONGOING ? -2 : 1;
        status.setText(TextUtils.isEmpty(message) ? "支付失败，请重试！" : message);
    }

    /**
     * 360币支付 (CoinPayFlow 启动的 QcoinActivity, requestCode 2) 的结果: RESULT_OK 为已支付, 说明在 result_msg
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            onPayResult(resultCode == Activity.RESULT_OK ? PayStatus.SUCCESS : PayStatus.ORDER_FAILURE,
                    data == null ? null : data.getStringExtra("result_msg"));
        }
    }

    /**
     * 离开收银台: 把结果交给游戏
     */
    public boolean canGoBack() {
        ((ActivityHost) activity).execCallback(PayUtil.buildResult(resultCode));
        return true;
    }
}
