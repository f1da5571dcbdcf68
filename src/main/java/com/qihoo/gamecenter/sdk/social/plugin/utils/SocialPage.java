package com.qihoo.gamecenter.sdk.social.plugin.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

/**
 * 社交模块的页面：在宿主 Activity 上显示 createView 的界面，返回键或 finish 时把结果交回调用方
 */
public abstract class SocialPage implements Dispatcher.PluginEntry {
    protected Activity activity;
    protected Intent data;

    protected abstract View createView();

    @Override
    public void run(PluginContext pluginContext, Intent data) {
        this.activity = (Activity) pluginContext;
        this.data = data;
        SignUtils.setScreenOrientation(data.getBooleanExtra("screen_orientation", true), activity);
        ((ActivityHost) activity).setActivityControl(new BaseActivityControl(pluginContext) {
            @Override
            public void onCreateControl(Bundle savedInstanceState) {
                activity.setContentView(createView());
            }

            @Override
            public void onBackPressedControl() {
                finish(null);
            }
        });
    }

    protected void finish(String result) {
        ((ActivityHost) activity).execCallback(result);
        activity.finish();
    }

    /**
     * 在 SDK 里打开另一个页面
     */
    protected void open(int functionCode) {
        Intent intent = new Intent(activity, ContainerActivity.class).putExtras(data).putExtra("function_code", functionCode);
        Matrix.invokeActivity(activity, intent, null);
    }

    /**
     * 邀请好友 (517)：有手机号时发邀请短信，否则取邀请语；结果交回调用方
     */
    protected void invite(String phone) {
        Intent intent = new Intent().putExtra("function_code", 517);
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("phone", phone);
        }
        Matrix.execute(activity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String result) {
                finish(result);
            }
        });
    }
}
