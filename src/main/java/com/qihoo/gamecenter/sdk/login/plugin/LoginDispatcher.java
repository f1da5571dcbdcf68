package com.qihoo.gamecenter.sdk.login.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.IPluginDispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.login.plugin.layer.BindPhoneNumberLayer;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;
import com.qihoo.gamecenter.sdk.login.plugin.layer.ModifyNickLayer;
import com.qihoo.gamecenter.sdk.login.plugin.layer.OfflineLoginLayer;
import com.qihoo.gamecenter.sdk.login.plugin.layer.ProfilePlugin;
import com.qihoo.gamecenter.sdk.login.plugin.layer.RealNameRegisterLayer;
import com.qihoo.gamecenter.sdk.login.plugin.layer.RegisterLayer;
import com.qihoo.gamecenter.sdk.login.plugin.layer.WebViewPlugin;
import com.qihoo.gamecenter.sdk.login.plugin.social.SilentLoginTask;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.OfflineMode;

/**
 * 登录模块的功能 (0x100 一族)
 */
public class LoginDispatcher implements IPluginDispatcher {

    /**
     * 257 后台静默自动登录
     */
    @Override
    public void execute(Context caller, int functionCode, Intent data, IDispatcherCallback callback) {
        if (functionCode == 257) {
            new SilentLoginTask(caller).handle(caller, data, callback);
        } else {
            Logger.debug("LoginDispatcher", "unrecognized execute function code: ", functionCode);
        }
    }

    /**
     * 离线模式下 257 为离线登录，258 不支持
     */
    @Override
    public void startOutSDK(PluginContext pluginContext, int functionCode, Intent data) {
        Dispatcher.PluginEntry plugin = null;
        switch (functionCode) {
            case 257:
            case 258:
                if (OfflineMode.isOfflineLogin()) {
                    plugin = new OfflineLoginLayer();
                } else if (functionCode == 257) {
                    plugin = new LoginLayer();
                }
                break;
            case 259:
                plugin = new RegisterLayer();
                break;
            case 260:
                plugin = new RealNameRegisterLayer();
                break;
            case 261:
                plugin = new BindPhoneNumberLayer();
                break;
            case 262:
                plugin = new ModifyNickLayer();
                break;
            case 263:
                plugin = new WebViewPlugin();
                break;
            case 264:
                plugin = new ProfilePlugin();
                break;
            default:
                Logger.debug("LoginDispatcher", "unrecognized function code: ", functionCode);
        }
        if (plugin != null) {
            plugin.run(pluginContext, data);
        }
    }
}
