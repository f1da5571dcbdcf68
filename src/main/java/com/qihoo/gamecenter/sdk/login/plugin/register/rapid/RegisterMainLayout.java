package com.qihoo.gamecenter.sdk.login.plugin.register.rapid;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

// PLACEHOLDER: to be written (registration job)
public class RegisterMainLayout extends LinearLayout {
    public RegisterMainLayout(Activity activity, Intent intent) {
        super(activity);
    }

    public boolean handleBack() {
        return false;
    }
}
