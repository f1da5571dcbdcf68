/*
 * Builds a signed GET request for a user's latest system messages and turns the JSON reply into a
 * RecentSysMsgResult. All request data goes into the query string from getRequestUrl, so the body
 * and POST-parameter hooks return null. parseJson passes the reply to parseResponse, which fills
 * in the message list, the new customer-service flag and the guide version.
 */
package com.qihoo.gamecenter.sdk.support.systemmessage.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.http.BaseTask;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.support.systemmessage.SysMessage;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取最新系统消息、客服新消息标记及引导版本
 */
public class GetRecentSysMsgTask extends BaseTask
{
    public GetRecentSysMsgTask(Context ctx, BaseTask.TaskCallback callback)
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

    /**
     * The first parameter is the user id; when it is null or empty, no URL is produced and null is
     * returned. Otherwise app_key and user_id are signed with the app's secret key by
     * CommonUtils.buildSignedQuery and appended to the endpoint.
     */
    @Override
    protected String getRequestUrl(Context context, String... params)
    {
        String url = null;
        String userId = getParam(0, params);
        if (TextUtils.isEmpty(userId))
        {
            return url;
        }
        // TreeMap keeps the keys sorted, so app_key comes before user_id.
        TreeMap map = new TreeMap<String, String>();
        map.put("app_key", CommonUtils.getAppKey(context));
        map.put("user_id", userId);
        url = "http://msg.mgame.360.cn/msg/get_latest.json?"
            + CommonUtils.buildSignedQuery(map, CommonUtils.getSecretKey(context));

        SupportLog.info("GetRecentSysMsgTask", "req url = " + url);
        return url;
    }

    @Override
    protected Object parseJson(JSONObject response)
    {
        return parseResponse(response);
    }

    /**
     * A null reply gives a null result. error_code falls back to -1 and error to an empty string
     * when those keys are absent.
     */
    protected RecentSysMsgResult parseResponse(JSONObject response)
    {
        SupportLog.info("GetRecentSysMsgTask", "get http res entry!, content: ", response);
        RecentSysMsgResult result = null;
        if (null != response)
        {
            result = new RecentSysMsgResult();

            result.errorCode = response.optInt("error_code", -1);
            result.error = response.optString("error");

            // One try block covers all three sections, so a failure skips everything after it. If
            // msgs has three entries and the second is not an object, getJSONObject throws: msgs
            // keeps one message, newCustomerService stays false and guideVersion stays null.
            try
            {
                // 系统消息数据
                JSONArray jArray = response.optJSONArray("msgs");
                int msgCount = 0;
                if (null != jArray)
                {
                    msgCount = jArray.length();
                }
                for (int i = 0; i < msgCount; ++i)
                {
                    SysMessage message = new SysMessage();
                    message.parse(jArray.getJSONObject(i));
                    result.msgs.add(message);
                }

                // 是否有新的客服消息
                JSONObject newCnts = response.optJSONObject("new_cnts");
                if (newCnts != null)
                {
                    // Only the exact value 1 sets the flag; a missing key reads as 0, giving
                    // false.
                    result.newCustomerService = 1 == newCnts.optInt("customer_service");
                }

                // pkg_conf
                JSONObject pkgConf = response.optJSONObject("pkg_conf");
                if (pkgConf != null)
                {
                    result.guideVersion = pkgConf.optString("guide_ver", "");
                    // optString turns a JSON null into the text "null", which is mapped to an
                    // empty string here; guideVersion stays null only when pkg_conf itself is
                    // absent.
                    if ("null".equals(result.guideVersion))
                    {
                        result.guideVersion = "";
                    }
                }
            }
            catch (Exception e)
            {
                SupportLog.error("GetRecentSysMsgTask", e.toString());
            }
        }
        return result;
    }

    /**
     * There are no setters; parseResponse writes the private fields directly, which the enclosing
     * class may do.
     */
    public static class RecentSysMsgResult
    {
        private int errorCode = -1;

        private String error;

        private ArrayList msgs = new ArrayList();

        private boolean newCustomerService = false;

        private String guideVersion;

        public ArrayList getMsgs()
        {
            return msgs;
        }

        public boolean isNewCustomerService()
        {
            return newCustomerService;
        }

        public String getGuideVersion()
        {
            return guideVersion;
        }
    }
}
