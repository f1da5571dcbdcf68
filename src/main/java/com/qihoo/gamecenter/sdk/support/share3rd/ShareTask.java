package com.qihoo.gamecenter.sdk.support.share3rd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 功能 2070: 把文字 sms 和链接 url 交给系统的分享 (用户选择分享到的应用)
 */
public class ShareTask implements Dispatcher.ActionHandler {

    @Override
    public void handle(Context context, Intent intent, IDispatcherCallback callback) {
        String text = (PlainPage.arg(intent, "sms") + " " + PlainPage.arg(intent, "url")).trim();
        if (TextUtils.isEmpty(text)) {
            callback.onFinished(SignUtils.buildErrorJson(-1, "分享内容为空"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, "分享");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        callback.onFinished(SignUtils.buildErrorJson(0, "ok"));
    }
}
