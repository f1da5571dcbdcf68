package com.qihoo.gamecenter.sdk.pay.util;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.PreferenceUtils;

/**
 * 用户上次成功使用的支付方式
 */
public class PayDefaults {
    private static final String DEFAULT_TYPE = "pay_default_type";

    /**
     * @return 没有时为 null
     */
    public static String getDefaultType(Context context) {
        return PreferenceUtils.getString(context, DEFAULT_TYPE);
    }

    public static void setDefaultType(Context context, String type) {
        PreferenceUtils.putString(context, DEFAULT_TYPE, type);
    }
}
