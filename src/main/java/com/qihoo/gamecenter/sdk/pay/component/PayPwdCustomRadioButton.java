package com.qihoo.gamecenter.sdk.pay.component;

import android.content.Context;
import android.widget.TextView;

/**
 * 可选中的文字按钮: 点下即选中; 在 PayPwdRadioContainerView 里一组只选一个
 */
public class PayPwdCustomRadioButton extends TextView {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(PayPwdCustomRadioButton button, boolean checked);
    }

    public PayPwdCustomRadioButton(Context context) {
        super(context);
    }

    public void setChecked(boolean checked) {
        boolean changed = checked != isSelected();
        setSelected(checked);
        if (changed && checked && getParent() instanceof PayPwdRadioContainerView) {
            ((PayPwdRadioContainerView) getParent()).onChecked(this);
        }
    }

    @Override
    public boolean performClick() {
        setChecked(true);
        return super.performClick();
    }
}
