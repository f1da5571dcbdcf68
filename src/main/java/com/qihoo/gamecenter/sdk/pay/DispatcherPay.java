package com.qihoo.gamecenter.sdk.pay;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.IPluginDispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.common.util.Logger;
import com.qihoo.gamecenter.sdk.pay.modules.AccountSettingControl;
import com.qihoo.gamecenter.sdk.pay.modules.Pay;
import com.qihoo.gamecenter.sdk.pay.modules.PrefetchTask;
import com.qihoo.gamecenter.sdk.pay.prefetch.PayPrefetcher;

/**
 * 支付模块的功能 (0x400 一族)
 */
public class DispatcherPay implements IPluginDispatcher {
    private static DispatcherPay instance;

    public static synchronized DispatcherPay getInstance() {
        if (instance == null) {
            instance = new DispatcherPay();
        }
        return instance;
    }

    /**
     * 登录失效后: 放弃进行中的支付和为该用户预取的数据
     */
    public static void reset() {
        PayManager.INSTANCE.reset();
        PayPrefetcher.reset();
    }

    /**
     * 1027 预取支付数据和信用支付白名单
     */
    @Override
    public void execute(Context caller, int functionCode, Intent data, IDispatcherCallback callback) {
        if (functionCode == 1027) {
            new PrefetchTask().handle(caller, data, callback);
        } else {
            Logger.debug("DispatcherPay", "unrecognized execute function code: ", functionCode);
        }
    }

    /**
     * 1025 收银台, 1026 支付账户设置
     */
    @Override
    public void startOutSDK(PluginContext pluginContext, int functionCode, Intent data) {
        Dispatcher.PluginEntry plugin = null;
        switch (functionCode) {
            case 1025:
                plugin = new Pay();
                break;
            case 1026:
                plugin = new AccountSettingControl();
                break;
            default:
                Logger.debug("DispatcherPay", "unrecognized function code: ", functionCode);
        }
        if (plugin != null) {
            plugin.run(pluginContext, data);
        }
    }
}
