package com.qihoo.gamecenter.sdk.pay.component;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;

import java.util.List;

/**
 * 支付方式的列表 (图标, 名称), 末尾另一项; 点第 i 项发出 65295 (i). 当前的一项带 "✓".
 */
public class PayPopupCreditInfo extends LinearLayout {
    private final TextView tips;
    private PayEventListener listener;
    private Pair<Integer, String> currentInfo;

    public PayPopupCreditInfo(Context context) {
        super(context);
        setOrientation(VERTICAL);
        tips = new TextView(context);
        tips.setVisibility(GONE);
        addView(tips);
    }

    /**
     * @param theme 65281 竖屏, 65282 横屏; 两种屏幕上一样
     */
    public void setTheme(int theme) {
    }

    public void setTipsLabel(String label) {
        tips.setText(label);
        tips.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }

    public void setCurrentInfo(Pair<Integer, String> info) {
        currentInfo = info;
    }

    public void setInfoList(List<Pair<Integer, String>> infos, String extraItemLabel) {
        removeViews(1, getChildCount() - 1);
        for (Pair<Integer, String> info : infos) {
            addItem(info.first, (info.equals(currentInfo) ? "✓ " : "") + info.second);
        }
        addItem(0, extraItemLabel);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public void setEventListener(PayEventListener listener) {
        this.listener = listener;
    }

    private void addItem(int icon, String label) {
        final int index = getChildCount() - 1;
        TextView item = new TextView(getContext());
        item.setText(label);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setCompoundDrawablesWithIntrinsicBounds(ResourceLoader.getInstance(getContext()).getDrawable(icon),
                null, null, null);
        item.setMinHeight(CommonUtils.dipToPx(getContext(), 40));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEvent(65295, v, index);
                }
            }
        });
        addView(item);
    }
}
