package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils.RequestParam;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialApiTask;

import java.util.List;

/**
 * 515 一个用户 (qid) 的资料：{"errno":0,"data":{qid,nick,is_friend}}
 */
public class FriendByQidTask extends SocialApiTask {
    private final String qid;

    /**
     * @param unused 分派时总为 ""
     */
    public FriendByQidTask(String qid, String unused) {
        this.qid = qid;
    }

    @Override
    protected String getPath() {
        return "user/info";
    }

    @Override
    protected void addParams(Context context, Intent intent, List<RequestParam> params) {
        params.add(new RequestParam("qid", qid));
    }
}
