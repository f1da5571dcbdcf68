/*
 * Shows a quick-registration form in a host activity. run stores the activity and intent, sets
 * orientation from the intent extras, and installs RegisterControl. That control's onCreateControl
 * creates RegisterMainLayout and sets it, wrapped in a scroll view, as the content view, centered
 * and 320dp wide. Back goes to the main layout first. No login or network check and no window
 * features are applied here.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.login.plugin.ActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.register.rapid.RegisterMainLayout;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

public class RegisterLayer implements Dispatcher.PluginEntry {

    private Activity activity;
    private RegisterMainLayout mainLayout;

    private Intent intent;

    @Override
    public void run(PluginContext mContext, Intent data) {

        activity = (Activity) mContext;
        intent = data;

        // Reads the extra through getExtras, defaulting to true when the key is absent.
        SignUtils.setScreenOrientation(intent.getExtras().getBoolean("screen_orientation", true), activity);

        try {
            ActivityHost host = (ActivityHost) activity;
            host.setActivityControl(new RegisterControl((PluginContext) activity));
        } catch (Exception e) {
            Logger.error("Register", "set control in run error!", e);
        }
    }

    private class RegisterControl extends ActivityControl {

        public RegisterControl(PluginContext mContext) {
            super(mContext);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            // createMainLayout must run first, because showInActivity adds mainLayout to the
            // scroll view.
            createMainLayout();
            showInActivity();
        }

        @Override
        public void onPauseControl() {
            super.onPauseControl();
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
        }

        @Override
        public void onBackPressedControl() {
            // Falls back to default back handling only when the main layout did not consume the
            // press.
            if (!mainLayout.handleBack()) {
                super.onBackPressedControl();
            }
        }
    }

    /**
     * Called from the control's onCreateControl, using the activity and intent stored by run.
     */
    private void createMainLayout() {
        mainLayout = new RegisterMainLayout(activity, intent);
    }

    /**
     * 显示在Activity中
     *
     */
    private void showInActivity() {
        //在添加到父类前，外面套一层ScrollView
        ScrollView sl = new ScrollView(activity);
        sl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        sl.addView(mainLayout);

        // These parameters apply to the scroll view, giving it a 320dp width and wrap-content
        // height, centered in the window.
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(SignUtils.dipToPx(activity, 320),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        ll.gravity = Gravity.CENTER;
        activity.setContentView(sl, ll);
    }
}
