package com.qihoo.gamecenter.sdk.pay.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {

    /**
     * 交给游戏的支付结果: error_code 0 成功, -1 取消, 1 失败, -2 进行中, 4010201/4009911 登录失效
     */
    public static String buildResult(int code) {
        String msg;
        switch (code) {
            case 0:
                msg = "支付成功";
                break;
            case -1:
                msg = "支付取消";
                break;
            case -2:
                msg = "支付进行中";
                break;
            case 4010201:
            case 4009911:
                msg = "登录已失效,请重新登录";
                break;
            default:
                msg = "支付失败";
        }
        JSONObject result = new JSONObject();
        try {
            result.put("error_code", code);
            result.put("error_msg", msg);
        } catch (JSONException e) {
            // 不会发生
        }
        return result.toString();
    }

    /**
     * 游戏给了金额 (pay), 而不是由用户选择 (charge)
     */
    public static boolean isFixedAmount(Intent intent) {
        return CommonUtils.parseLong(intent.getStringExtra("amount")) > 0;
    }

    /**
     * 在 SDK 网页 (263) 中打开支付说明
     *
     * @param type "0" 支付说明, "2" 支付帮助
     */
    public static void openPayPage(Activity activity, Intent intent, String type) {
        Intent page = new Intent(activity, ContainerActivity.class);
        page.putExtra("function_code", 263);
        page.putExtra("WEBVIEW_LAYER_EXTRA_TITLE", "支付帮助");
        page.putExtra("WEBVIEW_LAYER_EXTRA_URL", "https://mpay.example/sdk/help?type=" + type
                + "&app_order_id=" + Uri.encode(intent.getStringExtra("app_order_id")));
        activity.startActivity(page);
    }
}
