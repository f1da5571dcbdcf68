package com.qihoo.gamecenter.sdk.login.plugin.core;

import org.json.JSONObject;

public interface LoginResultCallback {
    /**
     * @param jo 登录结果 {"errno", "errmsg", "data"}
     */
    void onResult(JSONObject jo);
}
