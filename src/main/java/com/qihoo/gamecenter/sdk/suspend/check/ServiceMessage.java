package com.qihoo.gamecenter.sdk.suspend.check;

/**
 * 收到的消息广播：action 与消息所属的包名
 */
public class ServiceMessage {
    private String action;
    private String packageName;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
