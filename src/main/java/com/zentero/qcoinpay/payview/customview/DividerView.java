package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.view.View;

/**
 * 分隔线
 */
public class DividerView extends View {
    public DividerView(Context context) {
        super(context);
        setBackgroundColor(0xFFDDDDDD);
    }
}
