package com.qihoo.gamecenter.sdk.social.plugin.upload;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils.RequestParam;

import java.util.List;

/**
 * 517 邀请一个手机号 (extra "phone")：服务器给它发邀请短信
 */
public class WithPhoneTask extends WithoutPhoneTask {

    public WithPhoneTask(Context context) {
        super(context);
    }

    @Override
    protected void addParams(Context context, Intent intent, List<RequestParam> params) {
        super.addParams(context, intent, params);
        params.add(new RequestParam("phone", intent.getStringExtra("phone")));
    }
}
