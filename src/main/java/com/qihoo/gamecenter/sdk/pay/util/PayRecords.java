package com.qihoo.gamecenter.sdk.pay.util;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.util.PreferenceUtils;
import com.qihoo.gamecenter.sdk.pay.PayParams;
import com.qihoo.stat.QHStatDo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付记录: 每一单的步骤 (统计), 和支付服务器上次给出的用户可用支付方式
 */
public class PayRecords {

    /**
     * @param event 步骤, null 为打开该单
     */
    public static void record(Context context, Intent intent, PayEventLog.Event event) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("app_order_id", intent.getStringExtra("app_order_id"));
        attributes.put("amount", intent.getStringExtra("amount"));
        if (event != null) {
            attributes.put("step", event.step);
            attributes.put("elapsed", String.valueOf(event.elapsed));
        }
        QHStatDo.event(context, "360sdk_pay_record", attributes);
    }

    /**
     * @param payTypes 支付服务器的 pay_types: [{"type", "max_amount"}]
     */
    public static void savePayTypes(Context context, String userId, JSONArray payTypes) {
        PreferenceUtils.putString(context, "pay_types_" + userId, payTypes.toString());
    }

    /**
     * 支付用户 (qihoo_user_id) 可用的支付方式, 没有时为空表
     */
    public static List<PayParams> getPayTypes(Context context, Intent intent) {
        List<PayParams> payTypes = new ArrayList<PayParams>();
        try {
            JSONArray saved = new JSONArray(PreferenceUtils.getString(context,
                    "pay_types_" + intent.getStringExtra("qihoo_user_id")));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject item = saved.getJSONObject(i);
                PayParams params = new PayParams();
                params.setPayType(item.optString("type"));
                params.setMaxAmount(item.optLong("max_amount"));
                payTypes.add(params);
            }
        } catch (Exception e) {
            // 没有记录
        }
        return payTypes;
    }
}
