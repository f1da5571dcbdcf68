package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

// PLACEHOLDER: to be written (nickname/profile job)
public class ShowProfileDialog extends LinearLayout {
    public String callbackData;

    public ShowProfileDialog(Activity activity, String appKey, Intent intent) {
        super(activity);
    }

    public void setProgress(UploadProgress progress) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
