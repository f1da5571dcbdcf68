package com.qihoo.gamecenter.sdk.support.systemmessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条系统消息
 */
public class SysMessage {
    public String msgId;
    public String title;
    public String content;
    public boolean read;

    public void parse(JSONObject jo) throws JSONException {
        msgId = jo.getString("msg_id");
        title = jo.optString("title");
        content = jo.optString("content");
        read = jo.optInt("is_read") == 1;
    }
}
