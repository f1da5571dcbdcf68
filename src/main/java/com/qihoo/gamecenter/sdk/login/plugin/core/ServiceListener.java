package com.qihoo.gamecenter.sdk.login.plugin.core;

public interface ServiceListener {
    void onServiceConnected(boolean isForceRefresh);

    void onServiceDisconnected();
}
