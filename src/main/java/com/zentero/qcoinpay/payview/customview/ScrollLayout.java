package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 可上下滑动的页面内容，软键盘弹出时被滑动以露出输入框
 */
public class ScrollLayout extends ScrollView {
    public ScrollLayout(Context context) {
        super(context);
        setFillViewport(true);
    }
}
