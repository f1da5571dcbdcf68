package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.component.ProgressView;

/**
 * 上传头像时的等待层
 */
public class UploadProgress extends ProgressView {

    public UploadProgress(Activity activity, String appKey, Intent intent) {
        super(activity);
    }
}
