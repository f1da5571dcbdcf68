package com.qihoo.gamecenter.sdk.login.plugin.register.realname;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

// PLACEHOLDER: to be written (registration job)
public class RealNameRegisterMainLayout extends LinearLayout {
    public RealNameRegisterMainLayout(Activity activity, Intent intent) {
        super(activity);
    }

    public boolean handleBack() {
        return false;
    }
}
