package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.login.plugin.component.ProgressView;

/**
 * 绑定手机验证时的等待层
 */
public class VerifyProgress extends ProgressView {

    public VerifyProgress(Activity activity, String requestParams) {
        super(activity);
    }
}
