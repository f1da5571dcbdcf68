package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

/**
 * 页面里的 view id (取 ordinal)
 */
public enum ViewId {
    MAIN_LAYOUT_ID
}
