package com.zentero.qcoinpay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.json.models.ErrorModel;
import com.zentero.qcoinpay.json.models.SetMPProcessModel;
import com.zentero.qcoinpay.main.BindMobileSmsAct;
import com.zentero.qcoinpay.main.BlankAct;

/**
 * 设置手机支付密码流程的进出
 */
public final class SetMpNavigator {
    /** 设置成功时广播的 set_state */
    public static final int SET_OK = 300;

    /**
     * 用户没有可收验证码的手机：先绑定手机，再设置
     */
    public static void navigate(Activity activity, SetMPProcessModel model) {
        activity.startActivity(QcoinActivity.createIntent(activity, BindMobileSmsAct.class)
                .putExtra("set_mp_process_model", model));
    }

    /**
     * 广播流程的结果 (error 为 null 时成功)；为下单设置时由下单的界面结束流程，否则结束它
     */
    public static void finish(Context context, SetMPProcessModel model, ErrorModel error) {
        if (error == null) {
            ViewUtils.sendResult(context, new Intent().putExtra("set_state", SET_OK), model.caller);
        } else {
            ErrorBroadcaster.send(context, error, "Y".equals(model.ifReset), model.caller);
        }
        if (!"Y".equals(model.fromCreateOrder)) {
            RootActivity.finishFlow(model.startTag);
        }
    }

    /**
     * 用户放弃了设置
     */
    public static void cancel(Context context, SetMPProcessModel model) {
        ErrorModel error = new ErrorModel();
        error.errorSource = BlankAct.ErrorSource.PC;
        error.pcErrorCode = "1300";
        error.errorMsg = StringResources.getString(StringKey.user_cancel_loading);
        finish(context, model, error);
    }
}
