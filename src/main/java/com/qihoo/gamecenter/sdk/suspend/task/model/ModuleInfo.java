package com.qihoo.gamecenter.sdk.suspend.task.model;

/**
 * 个人信息接口返回的功能模块：打开它的包名、Activity 和 function_code
 */
public class ModuleInfo {
    private String key;
    private String url;
    private String packageName;
    private String activityName;
    private int functionCode;
    private String appName;
    private String sms;

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setFunctionCode(int functionCode) {
        this.functionCode = functionCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }
}
