package com.qihoo.gamecenter.sdk.common;

import android.content.Context;
import android.content.Intent;

public class Dispatcher {

    /**
     * 页面插件：在宿主 Activity 上运行
     */
    public interface PluginEntry {
        void run(PluginContext pluginContext, Intent data);
    }

    /**
     * 后台任务：结果交给 callback
     */
    public interface ActionHandler {
        void handle(Context context, Intent data, IDispatcherCallback callback);
    }
}
