package com.qihoo.gamecenter.sdk.login.plugin;

import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.PluginContext;

/**
 * 登录模块的界面控制
 */
public class ActivityControl extends BaseActivityControl {

    public ActivityControl(PluginContext host) {
        super(host);
    }
}
