package com.qihoo.gamecenter.sdk.pay.request;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.callback.ResultCallback;
import com.zentero.framework.net.request.RequestFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 在支付服务器下单 (并按支付方式扣款): 应答 error_code, error, order_id, 360币的 record{token, seckey}
 */
public class OrderRequest {
    private static final String[] FIELDS = {"access_token", "qihoo_user_id", "pay_type", "card_id", "amount",
            "product_name", "product_id", "app_name", "app_user_name", "app_user_id", "app_ext_1", "app_ext_2",
            "app_order_id", "notify_uri"};
    private final Activity activity;
    private final Intent intent;

    public OrderRequest(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void send(final ResultCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        for (String field : FIELDS) {
            if (intent.getStringExtra(field) != null) {
                params.put(field, intent.getStringExtra(field));
            }
        }
        RequestFactory.request(activity, RequestFactory.HttpMethod.POST, "https://mpay.example/sdk/order", params,
                null, new RequestFactory.ResultListener() {
                    @Override
                    public void onResult(int resultcode, JSONObject jsonObject) {
                        if (resultcode == 1) {
                            callback.onResult(0, "", jsonObject);
                        } else {
                            callback.onResult(resultcode, "网络错误，请稍后重试", null);
                        }
                    }
                }, false, 0, 0);
    }
}
