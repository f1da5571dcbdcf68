/*
 * Queries user info: the caller's parameter map is sent to a fixed URL, and the parsed JSON reply
 * is handed back as its string form, or null when no JSON object was given.
 */
package com.torberio.game.proxy.qihoo.net;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用户信息查询异步任务
 * 
 */
public class QihooUserInfoTask extends
        QihooLJBaseJSONClient<Map<String, String>, String> {

    public QihooUserInfoTask(Context context) {
        super(context);
    }

    @Override
    Map<String, String> collectParameters(Map<String, String> params) {
        return params;
    }

    @Override
    String getResult(JSONObject result) {
        if(result != null){
            return result.toString();
        }else{
            Log.i("XM", "query user info result json is null");
            return null;
        }
    }

    /**
     * Both message hooks return empty strings.
     */
    @Override
    String getLoadingMessage() {
        return "";
    }

    @Override
    String getFailedMessage() {
        return "";
    }

    @Override
    String getUrl() {
        return "https://gameproxy.sdkvendor.example/game_agent/getXMUserInfo";
    }

}
