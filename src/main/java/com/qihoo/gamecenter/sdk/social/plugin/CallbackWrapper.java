package com.qihoo.gamecenter.sdk.social.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.social.plugin.utils.PrivacySetter;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialLog;
import com.qihoo.gamecenter.sdk.support.settings.SettingsManager;

import org.json.JSONObject;

/**
 * 登录模块的结果交给调用方；登录成功后先做社交模块的事：
 * 隐私设置还没同步到服务器的同步一次，悬浮窗显示为已登录
 */
public class CallbackWrapper implements IDispatcherCallback {
    private final Context context;
    private final int functionCode;
    private final IDispatcherCallback callback;

    /**
     * @param caller 调用方的 Context 或页面的 PluginContext (ContainerActivity)
     */
    public CallbackWrapper(Object caller, Intent data, int functionCode, IDispatcherCallback callback) {
        this.context = ((Context) caller).getApplicationContext();
        this.functionCode = functionCode;
        this.callback = callback;
    }

    @Override
    public void onFinished(String data) {
        if (functionCode == 257 && isSuccess(data) && LoginSession.isLoggedIn()) {
            SocialLog.logVerbose("CallbackWrapper", "login success");
            if (PrivacySetter.getInstance().isNeedSync(context)) {
                PrivacySetter.getInstance().syncSettings(context);
            }
            SettingsManager.getInstance(context).syncLoginStatus(true);
        }
        callback.onFinished(data);
    }

    /**
     * 登录页的结果带 error_code, 静默登录的带 errno
     */
    private static boolean isSuccess(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return json.optInt("error_code", json.optInt("errno", -1)) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
