package com.zentero.qcoinpay.payview.customview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.utils.ViewUtils;

/**
 * 页面标题栏：左侧返回按钮，中间标题
 */
public class PageTitleBar extends RelativeLayout {
    private final TextView backView;
    private final TextView titleView;

    public PageTitleBar(Activity activity, TextView backView, String title) {
        super(activity);
        setBackgroundColor(0xFF3D8AE8);
        this.backView = backView;
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backView.getLayoutParams();
        backParams.addRule(CENTER_VERTICAL, TRUE);
        backParams.leftMargin = ViewUtils.dpToPx(activity, 8);
        addView(backView, backParams);
        titleView = new TextView(activity);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(titleView, titleParams);
        setTitle(title);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
