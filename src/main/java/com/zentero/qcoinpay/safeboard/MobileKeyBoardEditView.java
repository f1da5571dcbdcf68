package com.zentero.qcoinpay.safeboard;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 手机支付密码框：安全键盘的数字不经过它，只显示已输入的位数
 */
public class MobileKeyBoardEditView extends TextView {
    public MobileKeyBoardEditView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(20);
        setTextColor(0xFF333333);
        setBackgroundColor(0xFFFFFFFF);
        setClickable(true);
        setLength(0);
    }

    /**
     * 显示 length 个圆点，共 6 位
     */
    public void setLength(int length) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            dots.append(i < length ? '●' : '○');
        }
        setText(dots);
    }

    public void clear() {
        setLength(0);
    }
}
