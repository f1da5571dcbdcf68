package com.qihoo.gamecenter.sdk.social.plugin.upload;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.social.plugin.utils.JsonHelper;

/**
 * 518 (和 521-523)：代码里只有名字，不知做什么；回答调用方这个功能不可用
 */
public class SocialTask518 implements Dispatcher.ActionHandler {
    private static final SocialTask518 instance = new SocialTask518();

    protected SocialTask518() {
    }

    public static SocialTask518 getInstance() {
        return instance;
    }

    @Override
    public void handle(Context context, Intent data, IDispatcherCallback callback) {
        callback.onFinished(JsonHelper.buildErrorJson(-1, getClass().getSimpleName() + " is not available"));
    }
}
