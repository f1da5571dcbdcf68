package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 输入框旁的错误提示，放在 RelativeLayout 里
 */
public class ErrorTipView extends TextView {
    public ErrorTipView(Context context) {
        super(context);
        setTextColor(0xFFD90000);
        setTextSize(12);
        setBackgroundColor(0xFFFFF3F3);
    }

    /**
     * 在父布局的 (left, top) 显示 tip
     */
    public void setTip(int top, int left, String tip) {
        setText(tip);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.topMargin = top;
        params.leftMargin = left;
        setLayoutParams(params);
    }
}
