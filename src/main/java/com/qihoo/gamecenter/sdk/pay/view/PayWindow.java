package com.qihoo.gamecenter.sdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.pay.component.PayComponent;
import com.qihoo.stat.QHStatDo;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付结果窗口: 标题和说明, 失败时可 "重新支付" (回到支付窗口)
 */
public class PayWindow extends PayComponent {
    private final String payType;
    private boolean cancelOnTouchOutside = false;
    private boolean showRetry = true;
    private TextView title;
    private TextView message;
    private Button retry;

    public PayWindow(Activity activity, Intent intent, String payType) {
        super(activity, intent);
        this.payType = payType;
    }

    @Override
    protected View createContentView(int theme) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = CommonUtils.dipToPx(context, 10);
        layout.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        message = new TextView(context);
        message.setTextColor(0xFF666666);
        layout.addView(message);
        retry = new Button(context);
        retry.setText("重新支付");
        retry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        layout.addView(retry);
        return layout;
    }

    /**
     * 点窗口外 (支付页上) 时关闭窗口, 同返回
     */
    public void setCancelOnTouchOutside(boolean cancel) {
        cancelOnTouchOutside = cancel;
    }

    public void setShowRetry(boolean show) {
        showRetry = show;
        if (retry != null) {
            retry.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void show(int width, int height) {
        super.show(width, height);
        ((View) getWindowView().getParent()).setOnClickListener(!cancelOnTouchOutside ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEvent(65285, v, false);
                }
            }
        });
    }

    /**
     * @param type 0 成功, 1 失败
     */
    public void showResult(int type, String titleText, String messageText) {
        title.setTextColor(type == 0 ? 0xFF3DAA3D : 0xFFE04B3B);
        title.setText(titleText);
        message.setText(messageText);
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("pay_type", payType);
        attributes.put("result", String.valueOf(type));
        QHStatDo.event("360sdk_pay_result", attributes);
    }

    /**
     * 过一会儿关闭支付 (发出 65285)
     */
    public void finishDelayed(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(65285, null);
                }
            }
        }, delayMillis);
    }

    /**
     * 可重新支付时, 返回只关闭本窗口
     */
    @Override
    public boolean consumeEvent(int event) {
        if (event == 65285 && showRetry && isShowing()) {
            hide();
            return true;
        }
        return false;
    }
}
