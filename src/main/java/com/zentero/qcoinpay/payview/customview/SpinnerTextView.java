package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.widget.TextView;

/**
 * 显示所选的一项，可选项由 setItems 给出
 */
public class SpinnerTextView extends TextView {
    private String[] items;

    public SpinnerTextView(Context context) {
        super(context);
        setSingleLine();
    }

    public void setItems(String[] items) {
        this.items = items;
    }
}
