package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.login.plugin.component.ProgressView;

/**
 * 手动登录、修改昵称时的等待层
 */
public class ManualLoginProgress extends ProgressView {

    public ManualLoginProgress(Activity activity, String requestParams) {
        super(activity);
    }
}
