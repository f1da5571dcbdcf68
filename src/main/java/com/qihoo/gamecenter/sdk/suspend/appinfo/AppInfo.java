package com.qihoo.gamecenter.sdk.suspend.appinfo;

/**
 * 游戏在开放平台的 appkey 和 appid
 */
public class AppInfo {
    private final String appKey;
    private final String sdkId;

    public AppInfo(String appKey, String sdkId) {
        this.appKey = appKey;
        this.sdkId = sdkId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSdkId() {
        return sdkId;
    }
}
