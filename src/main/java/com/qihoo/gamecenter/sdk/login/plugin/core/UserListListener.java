package com.qihoo.gamecenter.sdk.login.plugin.core;

public interface UserListListener {
    void onUserListReceived(String[] userList);
}
