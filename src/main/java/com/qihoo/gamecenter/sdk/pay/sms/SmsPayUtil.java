/*
 * Collects the checks that must pass before an SMS payment is attempted. checkIntentPayable builds
 * an SmsPayMessage from the intent's extras and passes it to checkPayConditions. That method tests
 * the conditions in a fixed order and stops at the first one that fails, always logging the reason
 * and showing it as a toast only when asked.
 */
package com.qihoo.gamecenter.sdk.pay.sms;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.res.ResStrings;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.common.util.Logger;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.qihoo.gamecenter.sdk.pay.config.PayConfig;
import com.qihoo.gamecenter.sdk.pay.util.PayUtil;

/**
 * 移动短信支付工具类，包含了支付之前所有的必须条件的判断
 */
public class SmsPayUtil {

  /**
   * The reason is always written to the log; needToast controls only whether the user also sees
   * it.
   */
  private static void showError(Context context, ResStrings.StringKey reason, boolean needToast) {
    if (needToast) {
      ToastUtil.show(context, ResStrings.getString(reason));
    }
    Logger.debug("CmccSmsPayUtil", ResStrings.getString(reason));
  }

  /**
   * 判断条件是否满足支付的几个条件
   *
   * @param shouldTipIfFalse 如果不满足条件，是否需要弹出Toast提示。
   * @return true满足支付条件，false不满足支付条件。
   */
  public static boolean checkPayConditions(Context context, Intent intent,
      SmsPayMessage smsPayMessage, boolean shouldTipIfFalse) {
    boolean res = false;
    // Null arguments return false without logging or showing anything.
    if (context == null || intent == null || smsPayMessage == null) {
      // 容错代码，传入参数有误，理论上不应该出现。
    } else if (!smsPayMessage.hasRequiredFields()) {
      showError(context, ResStrings.StringKey.sms_pay_sms_please_set_params, shouldTipIfFalse);
    } else if (!PayUtil.isFixedAmount(intent)) {
      showError(context, ResStrings.StringKey.sms_pay_sms_only_support_fixed_amount, shouldTipIfFalse);
    } else if (!PayConfig.isSmsWhitelisted()) {
      showError(context, ResStrings.StringKey.sms_pay_sms_please_add_white, shouldTipIfFalse);
    } else if (CommonUtils.isAirplaneMode(context)) {
      showError(context, ResStrings.StringKey.sms_pay_sms_not_work_on_air_mode, shouldTipIfFalse);
    } else if (!CommonUtils.isCmccSim(context)) {
      showError(context, ResStrings.StringKey.sms_pay_sms_only_support_cmcc, shouldTipIfFalse);
    } else {
      res = true;
    }
    return res;
  }

  /**
   * 判断条件是否满足支付的几个条件
   *
   * @param intent 当前有效的intent对象
   * @param shouldTipIfFalse 如果不满足条件，是否需要弹出Toast提示。
   * @return true满足支付条件，false不满足支付条件。
   */
  public static boolean checkIntentPayable(Context context, Intent intent, boolean shouldTipIfFalse) {
    // The intent must be non-null and carry extras, because the message reads the bundle directly.
    // extra is never set here, which does not matter since only hasRequiredFields is checked.
    SmsPayMessage msg = new SmsPayMessage(intent.getExtras());
    return checkPayConditions(context, intent, msg, shouldTipIfFalse);
  }

}
