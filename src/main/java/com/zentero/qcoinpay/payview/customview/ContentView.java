package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 页面的根布局：标题栏、内容和加载提示
 */
public class ContentView extends RelativeLayout {
    public ContentView(Context context) {
        super(context);
        setBackgroundColor(0xFFF5F5F5);
    }
}
