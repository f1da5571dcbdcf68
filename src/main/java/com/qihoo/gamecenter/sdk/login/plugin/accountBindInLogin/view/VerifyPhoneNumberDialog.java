package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import java.util.Map;

// PLACEHOLDER: to be written (bind phone job)
public class VerifyPhoneNumberDialog extends LinearLayout {
    public VerifyPhoneNumberDialog(Activity activity, String requestParams, Intent intent, StepListener listener) {
        super(activity);
    }

    public void setVerifyProgress(VerifyProgress progress) {
    }

    public void show(Map args) {
    }

    public void hide() {
    }

    public void startVerify() {
    }
}
