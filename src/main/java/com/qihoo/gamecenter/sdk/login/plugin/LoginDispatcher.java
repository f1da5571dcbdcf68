package com.qihoo.gamecenter.sdk.login.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.IPluginDispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;

public class LoginDispatcher implements IPluginDispatcher {

    @Override
    public void execute(Context caller, int functionCode, Intent data, IDispatcherCallback callback) {
    }

    @Override
    public void startOutSDK(PluginContext pluginContext, int functionCode, Intent data) {
    }
}
