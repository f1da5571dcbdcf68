/*
 * Mutable holder whose two string fields start null and are stored and returned unchanged, with no
 * checks.
 */
package com.qihoo.gamecenter.sdk.suspend.check;

/**
 * 扫描结果类，该类记录了执行时间与打开的包名
 */
public class ScanResult {
    /**
     * Kept as text, so its format is whatever the caller passes to setTimestamp.
     */
    private String timestamp;
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
