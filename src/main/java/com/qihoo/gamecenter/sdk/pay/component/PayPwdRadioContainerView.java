package com.qihoo.gamecenter.sdk.pay.component;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 一组 PayPwdCustomRadioButton: 选中一个时取消其它, 并通知 listener
 */
public class PayPwdRadioContainerView extends LinearLayout {
    private PayPwdCustomRadioButton.OnCheckedChangeListener listener;

    public PayPwdRadioContainerView(Context context) {
        super(context);
    }

    public void setOnchangedListener(PayPwdCustomRadioButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    void onChecked(PayPwdCustomRadioButton button) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != button && getChildAt(i) instanceof PayPwdCustomRadioButton) {
                ((PayPwdCustomRadioButton) getChildAt(i)).setChecked(false);
            }
        }
        if (listener != null) {
            listener.onCheckedChanged(button, true);
        }
    }
}
