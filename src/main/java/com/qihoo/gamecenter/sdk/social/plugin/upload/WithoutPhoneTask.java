package com.qihoo.gamecenter.sdk.social.plugin.upload;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils.RequestParam;
import com.qihoo.gamecenter.sdk.social.plugin.utils.PrivacySetter;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialApiTask;

import java.util.List;

/**
 * 517 邀请好友 (没有手机号)：服务器给出邀请语和下载链接 {"errno":0,"data":{"content":...}}，由游戏分享；
 * 用户同意时邀请语带上自己的昵称
 */
public class WithoutPhoneTask extends SocialApiTask {

    public WithoutPhoneTask(Context context) {
    }

    @Override
    protected String getPath() {
        return "friend/invite";
    }

    @Override
    protected void addParams(Context context, Intent intent, List<RequestParam> params) {
        if (PrivacySetter.getInstance().isAddNickToInviteMsg(context)) {
            params.add(new RequestParam("nick", LoginSession.getAccount()));
        }
    }
}
