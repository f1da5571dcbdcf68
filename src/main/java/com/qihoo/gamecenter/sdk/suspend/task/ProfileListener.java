package com.qihoo.gamecenter.sdk.suspend.task;

import com.qihoo.gamecenter.sdk.suspend.task.model.ProfileInfo;

/**
 * 个人信息接口的结果
 */
public interface ProfileListener {
    void onProfileResult(ProfileInfo profileInfo);
}
