package com.qihoo.gamecenter.sdk.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;

/**
 * SDK 的按钮: 文字居中、单行，可用状态
 */
public class CustButton extends Button {

    public CustButton(Context context) {
        super(context);
    }

    public void initStyle() {
        setGravity(Gravity.CENTER);
        setSingleLine();
        setPadding(0, 0, 0, 0);
    }

    public void initState() {
        setEnabled(true);
        setClickable(true);
    }
}
