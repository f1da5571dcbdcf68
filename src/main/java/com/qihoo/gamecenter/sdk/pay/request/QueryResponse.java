package com.qihoo.gamecenter.sdk.pay.request;

import com.qihoo.gamecenter.sdk.pay.model.PayChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付服务器 user_query 的应答
 */
public class QueryResponse {

    /**
     * 用户可用的支付方式 pay_types 和已绑定的银行卡 channels
     */
    public static class Data {
        private final JSONArray payTypes;
        private final List<PayChannel> channels = new ArrayList<PayChannel>();

        public Data(JSONObject data) {
            JSONArray types = data.optJSONArray("pay_types");
            payTypes = types == null ? new JSONArray() : types;
            JSONArray cards = data.optJSONArray("channels");
            for (int i = 0; cards != null && i < cards.length(); i++) {
                channels.add(new PayChannel(cards.optJSONObject(i)));
            }
        }

        public JSONArray getPayTypes() {
            return payTypes;
        }

        public List<PayChannel> getChannels() {
            return channels;
        }
    }
}
