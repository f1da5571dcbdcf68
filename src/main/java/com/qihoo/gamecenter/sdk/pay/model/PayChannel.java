package com.qihoo.gamecenter.sdk.pay.model;

import org.json.JSONObject;

/**
 * 用户已绑定的银行卡
 */
public class PayChannel {
    private final String id;
    private final String name;
    private final boolean enabled;

    /**
     * @param json {"id", "name", "enabled"}
     */
    public PayChannel(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        enabled = json.optBoolean("enabled");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
