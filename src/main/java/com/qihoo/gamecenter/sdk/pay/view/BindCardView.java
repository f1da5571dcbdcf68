package com.qihoo.gamecenter.sdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.pay.PayManager;
import com.qihoo.gamecenter.sdk.pay.PayManager.PayStatus;
import com.qihoo.gamecenter.sdk.pay.PayParams;
import com.qihoo.gamecenter.sdk.pay.component.PayComponent;
import com.qihoo.gamecenter.sdk.pay.component.PayFloatFixAmount;
import com.qihoo.gamecenter.sdk.pay.model.PayChannel;
import com.qihoo.gamecenter.sdk.pay.prefetch.PayPrefetcher;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;
import com.qihoo.gamecenter.sdk.pay.util.PayUtil;

/**
 * 银行卡快捷支付: 用已绑定的卡支付本单 (充值时由用户输入金额), 或换其它支付方式 (65286, 带金额)
 */
public class BindCardView implements PayEventListener {
    private final Activity activity;
    private final Intent intent;
    private final PayParams payParams;
    private int theme = 65281;
    private PayEventListener listener;
    private CardContent content;
    private int resultCode = -1;

    private class CardContent extends PayComponent {
        private TextView card;
        private EditText input;
        private TextView message;

        CardContent() {
            super(BindCardView.this.activity, BindCardView.this.intent);
        }

        @Override
        protected View createContentView(int theme) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            if (PayUtil.isFixedAmount(intent)) {
                PayFloatFixAmount amount = new PayFloatFixAmount(context);
                amount.setAmount(CommonUtils.parseLong(intent.getStringExtra("amount")), false);
                layout.addView(amount);
            } else {
                input = new EditText(context);
                input.setHint("充值金额 (元)");
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                layout.addView(input);
            }
            card = new TextView(context);
            layout.addView(card);
            message = new TextView(context);
            message.setTextColor(0xFFE04B3B);
            layout.addView(message);
            layout.addView(createButton("立即支付", 65291));
            layout.addView(createButton("其它支付方式", 65286));
            refresh();
            return layout;
        }

        private Button createButton(String text, final int event) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent(event, v);
                }
            });
            return button;
        }

        /**
         * @return 本单金额 (分)
         */
        long getAmount() {
            return input == null ? CommonUtils.parseLong(intent.getStringExtra("amount"))
                    : CommonUtils.parseLong(input.getText().toString()) * 100;
        }
    }

    public BindCardView(Activity activity, Intent intent, PayParams payParams) {
        this.activity = activity;
        this.intent = intent;
        this.payParams = payParams;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setListener(PayEventListener listener) {
        this.listener = listener;
    }

    public void showContentView() {
        if (content == null) {
            content = new CardContent();
            content.setTheme(theme);
            content.setShowClose(true);
            content.setEventListener(this);
        }
        content.show(CommonUtils.dipToPx(activity, 320), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 快捷支付的卡 (预取的第一张可用的卡)
     */
    private PayChannel getCard() {
        for (PayChannel channel : PayPrefetcher.getChannels()) {
            if (channel.isEnabled()) {
                return channel;
            }
        }
        return null;
    }

    /**
     * 重新显示快捷支付的卡
     */
    public void refresh() {
        if (content != null && content.card != null) {
            PayChannel card = getCard();
            content.card.setText(card == null ? "没有可用的银行卡" : "银行卡：" + card.getName());
        }
    }

    @Override
    public void onEvent(int what, View view, Object... args) {
        if (what == 65285) {
            onBackPressed();
        } else if (what == 65286) {
            if (listener != null) {
                listener.onEvent(65286, view, content.getAmount());
            }
        } else if (what == 65291) {
            Intent order = new Intent(intent).putExtra("amount", String.valueOf(content.getAmount()));
            PayManager.INSTANCE.startPay(activity, order, payParams, getCard(), new PayManager.LoadingCallback(activity) {
                @Override
                protected void onPayResult(PayStatus status, String message) {
                    if (status == PayStatus.SUCCESS) {
                        resultCode = 0;
                        onBackPressed();
                    } else {
                        resultCode = 1;
                        content.message.setText(TextUtils.isEmpty(message) ? "支付失败，请重试！" : message);
                    }
                }
            });
        }
    }

    /**
     * 快捷支付不打开别的页面, 没有要处理的结果
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 离开: 把结果交给游戏
     */
    public void onBackPressed() {
        ((ActivityHost) activity).execCallback(PayUtil.buildResult(resultCode));
        activity.finish();
    }
}
