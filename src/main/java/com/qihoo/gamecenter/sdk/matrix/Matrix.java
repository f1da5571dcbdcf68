package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.IPluginDispatcher;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.social.plugin.SocialDispatcher;
import com.qihoo.gamecenter.sdk.support.settings.SettingsManager;

/**
 * 游戏调用 SDK 的入口
 */
public class Matrix {

    public static void init(Context context) {
        SdkSession.start(context);
    }

    public static void destroy(Context context) {
        SettingsManager.getInstance(context).syncLoginStatus(false);
        SdkSession.stop();
    }

    /**
     * 打开 SDK 页面 (intent 指向 ContainerActivity, 带 function_code), 结果交给 callback
     */
    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        intent.putExtra("callback_id", CallbackRegistry.register(callback));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 不带界面的功能
     */
    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        getDispatcher().execute(context, intent.getIntExtra("function_code", 0), intent, callback);
    }

    /**
     * 所有 function_code 的总分派
     */
    public static IPluginDispatcher getDispatcher() {
        return new SocialDispatcher();
    }
}
