package com.qihoo.gamecenter.sdk.pay.request;

import android.content.Context;

import com.qihoo.gamecenter.sdk.pay.config.PayConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付页的活动配置 (活动 id, 广告) 和应用的支付设置; 参数: 用户 id, access token, 页面类型 ("2" 支付页)
 */
public class ActivityConfigTask extends PayServerTask {

    public static class Ad {
        private final String picUrl;
        private final String clickUrl;

        Ad(JSONObject json) {
            picUrl = json.optString("pic");
            clickUrl = json.optString("url");
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }
    }

    public static class ActivityConfig {
        private final String configId;
        private final Ad[] ads;

        ActivityConfig(JSONObject data) {
            configId = data.optString("config_id");
            JSONArray list = data.optJSONArray("ads");
            ads = new Ad[list == null ? 0 : list.length()];
            for (int i = 0; i < ads.length; i++) {
                ads[i] = new Ad(list.optJSONObject(i));
            }
        }

        public String getConfigId() {
            return configId;
        }

        public Ad[] getAds() {
            return ads;
        }
    }

    public ActivityConfigTask(Context context, TaskCallback<ActivityConfig> callback) {
        super(context, callback, "act_config", "qihoo_user_id", "access_token", "type");
    }

    @Override
    protected Object parseResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (response.optInt("error_code", -1) != 0 || data == null) {
            return null;
        }
        PayConfig.setSmsWhitelisted(data.optBoolean("sms_white"));
        return new ActivityConfig(data);
    }
}
