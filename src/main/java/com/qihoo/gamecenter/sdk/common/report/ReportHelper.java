package com.qihoo.gamecenter.sdk.common.report;

import android.content.Context;

import com.qihoo.stat.QHStatDo;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付统计
 */
public class ReportHelper {

    /**
     * 打开支付的统计，带金额 (分)
     */
    public static void report(Context context, long amount) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("amount", String.valueOf(amount));
        QHStatDo.event(context, "360sdk_pay_open", attributes);
    }
}
