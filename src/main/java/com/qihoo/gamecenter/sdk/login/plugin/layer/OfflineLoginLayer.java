/*
 * Answers a launch immediately, with no UI, as an offline login. run stores the intent and
 * installs OfflineLoginControl. onCreateControl posts finishOfflineLogin with zero delay, so it
 * runs after the current lifecycle callback returns. finishOfflineLogin sends a fixed offline JSON
 * and switches the session to offline mode. The one exception is function code 258, which gets an
 * error JSON and leaves the mode unchanged.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.login.plugin.ActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

public class OfflineLoginLayer implements Dispatcher.PluginEntry {

    /**
     * Set by run and read in finishOfflineLogin; when null, the offline result is used.
     */
    private Intent intent = null;

    public OfflineLoginLayer() {
        super();
    }

    @Override
    public void run(PluginContext mContext, Intent data) {
        intent = data;
        Logger.debug("Plugin.OfflineLoginLayer", "run entry!");
        Activity activity = (Activity) mContext;
        try {
            ActivityHost host = (ActivityHost) activity;
            host.setActivityControl(new OfflineLoginControl((PluginContext) activity));
        } catch (Exception e) {
            Logger.error("Plugin.OfflineLoginLayer", "set control in run error!", e);
        }
    }

    private class OfflineLoginControl extends ActivityControl {
        /**
         * Cached from the context given to the constructor, and used for the callback and finish.
         */
        Activity activity = null;

        public OfflineLoginControl(PluginContext mContext) {
            super(mContext);
            activity = (Activity) mContext;
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            Logger.debug("Plugin.OfflineLoginControl", "onCreateControl Entry!");
            super.onCreateControl(savedInstanceState);
            // A Handler created without a looper posts to the current thread's looper, so the
            // result is sent on a later message.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finishOfflineLogin();
                }
            }, 0L);
        }

        private void finishOfflineLogin() {
            boolean offlineLogin = true;
            // Default result: mode "offline", an empty code and errno 1.
            String result = "{\"data\":{\"mode\":\"offline\", \"state\":\"test_state111\",\"code\":\"\"},"
                    + "\"errno\":1}";

            // 258: function code that is not supported offline
            if (intent != null && intent.getIntExtra("function_code", -1) == 258) {
                // An error JSON with code 0 replaces the offline result, and offlineLogin turns
                // false so the session mode is left alone.
                result = SignUtils.buildErrorJson(0, "not support in offline mode");
                offlineLogin = false;
            }

            if (offlineLogin) {
                LoginSession.setOfflineMode(true);
            }

            // No prepareFinish here; the callback is sent and the activity finishes directly.
            ActivityHost host = (ActivityHost) activity;
            host.execCallback(result);
            activity.finish();
        }
    }

}
