package com.qihoo.gamecenter.sdk.social.plugin.upload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils.RequestParam;
import com.qihoo.gamecenter.sdk.social.plugin.cache.InnerUserCache;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialApiTask;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 514 当前用户的游戏好友列表：只取上次之后新加的，与本机缓存 (按 qid) 合并；
 * 结果 {"errno":0,"data":{"friends":[{qid,nick}...]}}，请求失败时用缓存
 */
public class FriendsListTask extends SocialApiTask {

    public FriendsListTask(Context context) {
    }

    @Override
    protected String getPath() {
        return "friend/list";
    }

    @Override
    protected void addParams(Context context, Intent intent, List<RequestParam> params) {
        params.add(new RequestParam("lasttime", InnerUserCache.getGameFriendListLastTime(context, LoginSession.getUserId())));
    }

    @Override
    protected String onResult(Context context, String result) {
        String qid = LoginSession.getUserId();
        try {
            String cache = InnerUserCache.getGameFriendListCacheData(context, qid);
            JSONArray friends = new JSONArray(TextUtils.isEmpty(cache) ? "[]" : cache);
            if (result != null) {
                JSONObject json = new JSONObject(result);
                JSONObject data = json.optJSONObject("data");
                if (json.optInt("errno", -1) != 0 || data == null) {
                    return result;
                }
                JSONArray added = data.optJSONArray("friends");
                for (int i = 0; added != null && i < added.length(); i++) {
                    JSONObject friend = added.getJSONObject(i);
                    int j = 0;
                    while (j < friends.length() && !friend.optString("qid").equals(friends.getJSONObject(j).optString("qid"))) {
                        j++;
                    }
                    friends.put(j, friend);
                }
                InnerUserCache.setGameFriendListCacheData(context, qid, friends.toString());
                InnerUserCache.setGameFriendListLastTime(context, qid, data.optString("lasttime"));
            } else if (cache == null) {
                return null;
            }
            return new JSONObject().put("errno", 0).put("data", new JSONObject().put("friends", friends)).toString();
        } catch (Exception e) {
            SocialLog.logError("FriendsListTask", "friend list", e);
            return result;
        }
    }
}
