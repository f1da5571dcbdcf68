package com.qihoo.gamecenter.sdk.pay.util;

import android.view.View;

/**
 * 支付界面的事件: 65285 关闭/返回, 65286 其它支付方式, 65291 立即支付, 65294 帮助, 65295 选中列表项
 */
public interface PayEventListener {
    void onEvent(int what, View view, Object... args);
}
