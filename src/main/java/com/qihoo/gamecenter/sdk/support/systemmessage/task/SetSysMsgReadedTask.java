/*
 * Builds a signed GET request telling the server that some of a user's messages have been read,
 * and reduces the JSON reply to an error code. All data travels in the query string, so neither a
 * body nor POST parameters are supplied; parseJson simply passes the reply on to parseResponse.
 */
package com.qihoo.gamecenter.sdk.support.systemmessage.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.http.BaseTask;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 通知服务器消息已读
 * 
 * 
 */
public class SetSysMsgReadedTask extends BaseTask
{
    public SetSysMsgReadedTask(Context ctx, BaseTask.TaskCallback callback)
    {
        super(ctx, callback, false);
    }

    @Override
    protected String getRequestBody()
    {
        return null;
    }

    @Override
    protected Map getPostParams(Context context, String... params)
    {
        return null;
    }

    @Override
    protected String getRequestUrl(Context context, String... params)
    {
        String url = null;
        // Both the user id and the message-id string are required; if either is null or empty,
        // null is returned instead of a URL. The id string goes into msg_ids unchanged, in
        // whatever format the caller built it.
        String userId = getParam(0, params);
        String msgIds = getParam(1, params);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(msgIds))
        {
            return url;
        }

        TreeMap map = new TreeMap<String, String>();
        map.put("app_key", CommonUtils.getAppKey(context));
        map.put("user_id", userId);
        map.put("msg_ids", msgIds);
        url = "http://msg.mgame.360.cn/msg/mark.json?" + CommonUtils.buildSignedQuery(map, CommonUtils.getSecretKey(context));

        SupportLog.info("SetSysMsgReaded2SvrTask", "req url = " + url);
        return url;
    }

    @Override
    protected Object parseJson(JSONObject response)
    {
        return parseResponse(response);
    }

    /**
     * A null reply gives a null result; a reply without error_code yields -1.
     */
    protected SetSysMsgReadedResult parseResponse(JSONObject response)
    {
        SetSysMsgReadedResult result = null;
        if (null != response)
        {
            result = new SetSysMsgReadedResult();

            result.errorCode = response.optInt("error_code", -1);
            result.error = response.optString("error");
        }

        return result;
    }

    public class SetSysMsgReadedResult
    {
        private int errorCode = -1;
        private String error;

        public int getErrorCode()
        {
            return errorCode;
        }
    }

}
