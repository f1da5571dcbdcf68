package com.qihoo.gamecenter.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 装在宿主 Activity 上的界面控制，接收宿主的生命周期
 */
public class BaseActivityControl implements PluginContext {
    protected PluginContext host;

    public BaseActivityControl(PluginContext host) {
        this.host = host;
    }

    public void onCreateControl(Bundle savedInstanceState) {
    }

    public void onResumeControl() {
    }

    public void onPauseControl() {
    }

    public void onDestroyControl() {
    }

    public void onNewIntentControl(Intent intent) {
    }

    public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 默认关闭宿主
     */
    public void onBackPressedControl() {
        ((Activity) host).finish();
    }

    public void onWindowFocusChangedControl(boolean hasFocus) {
    }
}
