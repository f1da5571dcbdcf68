package com.qihoo.gamecenter.sdk.support.systemmessage.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.http.BaseTask;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.support.systemmessage.SysMessage;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取系统消息列表
 * 
 * 
 */
public class GetSysMsgListTask extends BaseTask
{
    private static int requestCount = 0;

    public GetSysMsgListTask(Context ctx, BaseTask.TaskCallback callback)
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
     * params are userId, lastId and dir. Returns null when userId or dir is empty. An empty lastId
     * is sent as "0"; for example, ("u1", "", "1") requests last_id=0.
     */
    @Override
    protected String getRequestUrl(Context context, String... params)
    {
        String url = null;
        String userId = getParam(0, params);
        String lastId = getParam(1, params);
        String dir = getParam(2, params);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(dir))
        {
            return url;
        }
        if (TextUtils.isEmpty(lastId))
        {
            lastId = "0";
        }
        // A TreeMap keeps keys sorted, so the signed query always has a fixed key order.
        TreeMap map = new TreeMap<String, String>();
        map.put("app_key", CommonUtils.getAppKey(context));
        map.put("user_id", userId);
        map.put("last_id", lastId);
        map.put("dir", dir);
        url = "http://msg.mgame.360.cn/msg/get_list.json?" + CommonUtils.buildSignedQuery(map, CommonUtils.getSecretKey(context));

        SupportLog.info("GetSysMsgListTask", "req url = " + url);
        return url;
    }

    @Override
    protected Object parseJson(JSONObject response)
    {
        return parseResponse(response);
    }

    /**
     * Returns null only for a null response. hasMore is true only when "more" is exactly 1. An
     * exception mid-array stops parsing, and the counts then cover only the messages added before
     * it.
     */
    protected SysMsgListResult parseResponse(JSONObject response)
    {
        SysMsgListResult result = null;
        if (null != response)
        {
            result = new SysMsgListResult();

            result.errorCode = response.optInt("error_code", -1);
            result.error = response.optString("error");

            result.hasMore = response.optInt("more", 0) == 1;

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
                    SysMessage sysMessage = new SysMessage();
                    sysMessage.parse(jArray.getJSONObject(i));
                    result.msgs.add(sysMessage);
                    // unreadCount grows once per unread message, but the set keeps each id once.
                    // With duplicate ids in one page, the count can exceed the set size.
                    if (!sysMessage.read)
                    { // 记录未读消息的ID
                        result.unreadCount++;
                        result.unreadIds.add(sysMessage.msgId);
                    }
                }
            }
            catch (Exception e)
            {
                SupportLog.error("GetSysMsgListTask", e.toString());
            }
        }

        return result;
    }

    public static class SysMsgListResult
    {
        private int errorCode = -1;
        private String error;
        private int unreadCount = 0;
        private boolean hasMore = false;
        private List msgs = new ArrayList();
        private HashSet unreadIds = new HashSet();

        public List getMsgs()
        {
            return msgs;
        }

        /**
         * Id of the last parsed message in server order, or null when none were parsed.
         */
        public String getLastMsgId()
        {
            int msgSize = msgs.size();
            if (msgSize > 0)
            {
                return ((SysMessage) (msgs.get(msgSize - 1))).msgId;
            }
            return null;
        }

        public int getUnreadCount()
        {
            return unreadCount;
        }

        public boolean isHasMore()
        {
            return hasMore;
        }

        public Set getUnreadIds()
        {
            return unreadIds;
        }
    }
}
