package com.qihoo.gamecenter.sdk.common;

/**
 * 插件运行的上下文：宿主 Activity 和装在它上面的界面控制
 */
public interface PluginContext {
}
