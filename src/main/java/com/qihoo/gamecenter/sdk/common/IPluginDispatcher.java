package com.qihoo.gamecenter.sdk.common;

import android.content.Context;
import android.content.Intent;

/**
 * 按 function_code 分派：execute 为后台任务，startOutSDK 为页面
 */
public interface IPluginDispatcher {
    void execute(Context caller, int functionCode, Intent data, IDispatcherCallback callback);

    void startOutSDK(PluginContext pluginContext, int functionCode, Intent data);
}
