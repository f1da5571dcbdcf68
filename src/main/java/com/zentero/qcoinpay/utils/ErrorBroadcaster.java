package com.zentero.qcoinpay.utils;

import android.content.Context;
import android.content.Intent;

import com.zentero.qcoinpay.json.models.ErrorModel;

/**
 * 广播设置手机支付密码流程的失败
 */
public final class ErrorBroadcaster {
    public static final int SET_FAILED = 400;
    public static final int RESET_FAILED = 401;

    public static void send(Context context, ErrorModel error, boolean isReset, String caller) {
        Intent result = new Intent().putExtra("set_state", isReset ? RESET_FAILED : SET_FAILED);
        ViewUtils.sendResult(context, ViewUtils.putErrorModel(result, error), caller);
    }
}
