package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.login.plugin.login.view.ManualLoginProgress;

// PLACEHOLDER: to be written (nickname/profile job)
public class ModifyNickDialog extends LinearLayout {
    public interface NickListener {
        void finishWithResult(String result);
    }

    public ModifyNickDialog(Activity activity, String requestParams, Intent intent, NickListener listener) {
        super(activity);
    }

    public void setManualLoginProgress(ManualLoginProgress progress) {
    }
}
