package com.qihoo.gamecenter.sdk.common;

/**
 * 宿主 Activity: 装入界面控制，把结果交回调用方
 */
public interface ActivityHost {
    void setActivityControl(PluginContext control);

    void execCallback(String result);
}
