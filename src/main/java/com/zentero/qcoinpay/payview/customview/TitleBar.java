package com.zentero.qcoinpay.payview.customview;

import android.app.Activity;
import android.widget.TextView;

/**
 * 页面标题栏
 */
public class TitleBar extends PageTitleBar {
    public TitleBar(Activity activity, TextView backView, String title) {
        super(activity, backView, title);
    }
}
