/*
 * Shows a bound-account view inside a host activity and reports back when the user leaves it. run
 * reads the orientation flag from the intent, applies orientation and window features, then
 * installs a BindActivityControl on the host. That control builds the WeiBoBindView in
 * onCreateControl, from the activity and intent that run stored. Its back handler sends a callback
 * and finishes the activity, and its destroy handler tells the view to finish, so run must come
 * before any control callback.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.weibobind.WeiBoBindView;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

/**
 * 微博绑定 <br>
 */

public class BindSinaWeiboLayer implements Dispatcher.PluginEntry {

    private Activity activity;
    private Intent intent;
    private WeiBoBindView bindView;

    @Override
    public void run(PluginContext pluginContext, Intent intent) {
        // The plugin context is cast directly, so the host passed in must itself be an Activity.
        activity = (Activity) pluginContext;
        this.intent = intent;

        Bundle bundle = this.intent.getExtras();
        // A missing key defaults to true, meaning landscape.
        boolean isLandscape = bundle.getBoolean("screen_orientation", true);

        SignUtils.setScreenOrientation(isLandscape, activity);
        // Window features must be requested before setContentView in onCreateControl, or Android
        // throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.requestWindowFeature(Window.FEATURE_PROGRESS);

        // If the activity is not an ActivityHost, the cast fails and is only logged, and no
        // control is installed, so the bind view is never created.
        try {
            ActivityHost activityHost = (ActivityHost) activity;
            activityHost.setActivityControl(new BindActivityControl(pluginContext));
        } catch (Exception e) {
            SupportLog.error("BindSinaWeiboLayer", "", e);
        }
    }

    private class BindActivityControl extends BaseActivityControl {

        public BindActivityControl(PluginContext pluginContext) {
            super(pluginContext);
        }

        @Override
        public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
            super.onActivityResultControl(requestCode, resultCode, data);
        }

        @Override
        public void onBackPressedControl() {
            // The host callback receives the literal string "null", so the caller still gets a
            // result when the user backs out.
            super.onBackPressedControl();
            ((ActivityHost) activity).execCallback("null");
            activity.finish();
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            bindView = new WeiBoBindView(activity, intent);
            activity.setContentView(bindView);
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
            // bindView is assigned only in onCreateControl, so this relies on creation having run
            // first.
            bindView.onFinish();
        }

        @Override
        public void onPauseControl() {
            super.onPauseControl();
        }
    }
}
