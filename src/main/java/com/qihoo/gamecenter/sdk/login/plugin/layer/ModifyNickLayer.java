/*
 * Shows a nickname-editing screen in a host activity. run checks the login session, saves the
 * current account's user data through ProfileNavigator, sets orientation and window features, and
 * installs ModifyNickControl. onCreateControl builds a centered layout holding a hidden progress
 * overlay and the nickname dialog. The dialog gets the control as its NickListener, whose
 * finishWithResult delivers the callback and finishes. Back closes the screen only when the
 * intent's "login_show_close_icon" extra is true.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.login.plugin.ActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.ViewId;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.login.plugin.profile.ProfileNavigator;
import com.qihoo.gamecenter.sdk.login.plugin.profile.view.ModifyNickDialog;
import com.qihoo.gamecenter.sdk.login.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

public class ModifyNickLayer implements Dispatcher.PluginEntry {

    private Activity activity;
    private Intent intent;
    private String requestParams;

    private ResourceLoader resourceLoader;

    private boolean isFromLogin;

    @Override
    public void run(PluginContext context, Intent intent) {

        Logger.debug("Plugin.ModifyNickLayer", "run Entry!");

        // Assigned before the session check so the activity can be finished when it fails.
        activity = (Activity) context;

        if (TextUtils.isEmpty(LoginSession.getToken()) || TextUtils.isEmpty(LoginSession.getUserId())) {
            Logger.debug("Plugin.ModifyNickLayer", "not login return!");
            activity.finish();
            return;
        }

        // The intent and derived values are stored only after the session check passes.
        this.intent = intent;
        requestParams = AppInfo.getRequestParams(this.intent);
        resourceLoader = ResourceLoader.getInstance(activity);
        isFromLogin = intent.getBooleanExtra("is_from_login", false);

        // Saves the current account's user data with flag true before any UI is built.
        ProfileNavigator.saveUserData(activity, LoginSession.getAccount(), true);
        Logger.debug("Plugin.ModifyNickLayer", "保存数据");

        SignUtils.setScreenOrientation(this.intent.getBooleanExtra("screen_orientation", true), activity);

        // Must happen before setContentView, which initLayout calls later from onCreateControl.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        Logger.debug("Plugin.ModifyNickLayer", "设置横竖屏");

        try {
            ActivityHost host = (ActivityHost) activity;
            host.setActivityControl(new ModifyNickControl((PluginContext) activity));
        } catch (Exception e) {
            Logger.error("Plugin.ModifyNickLayer", "set control in run error!", e);
        }
    }

    /**
     * Holds the screen's views and acts as the dialog's NickListener, so the dialog's result
     * reaches finishWithResult here.
     */
    private class ModifyNickControl extends ActivityControl implements ModifyNickDialog.NickListener {

        private ResizeRelativeLayout rootLayout;
        private LinearLayout contentLayout;
        private ModifyNickDialog nickDialog;
        private ManualLoginProgress loginProgress;

        public ModifyNickControl(PluginContext activity) {
            super(activity);
        }

        /**
         * The root and content layouts are built first. The progress view is created before the
         * dialog because the dialog receives loginProgress and would otherwise get null.
         */
        private void initLayout() {
            // 构建根布局
            rootLayout = new ResizeRelativeLayout(activity);
            rootLayout.setId(ViewId.MAIN_LAYOUT_ID.ordinal());
            RelativeLayout.LayoutParams wrapLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.setLayoutParams(wrapLayoutParams);

            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout = new LinearLayout(activity);
            contentLayout.setLayoutParams(contentLayoutParams);
            rootLayout.addView(contentLayout);
            activity.setContentView(rootLayout);

            // 方块加载布局
            initLoginProgress();
            // 修改昵称布局
            initNickDialog();
        }

        private void initNickDialog() {
            // Passes this control as the dialog's listener and the shared progress overlay.
            nickDialog = new ModifyNickDialog(activity, requestParams, intent, this);
            nickDialog.setManualLoginProgress(loginProgress);

            ScrollView sl = new ScrollView(activity);
            sl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            sl.addView(nickDialog);
            contentLayout.addView(sl);
        }

        private void initLoginProgress() {
            // The null check means repeated calls never add a second overlay to the root.
            if (loginProgress == null) {
                loginProgress = new ManualLoginProgress(activity, requestParams);
                loginProgress.hide();
                rootLayout.addView(loginProgress);
            }
        }

        /**
         * prepareFinish runs even when activity is null; the callback and finish happen only when
         * it is non-null.
         */
        @Override
        public void finishWithResult(String result) {
            SignUtils.prepareFinish(activity);
            if (activity != null) {
                ActivityHost host = (ActivityHost) activity;
                host.execCallback(result);
                activity.finish();
            }
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            initLayout();
        }

        @Override
        public void onBackPressedControl() {
            // With the extra absent or false, back is ignored and the screen stays open. When
            // true, a null result is sent and the activity finishes; super is reached only when
            // activity is null.
            if (intent.getBooleanExtra("login_show_close_icon", false)) {
                SignUtils.prepareFinish(activity);
                if (activity != null) {
                    ActivityHost host = (ActivityHost) activity;
                    host.execCallback(null);
                    activity.finish();
                } else {
                    super.onBackPressedControl();
                }
            }
        }
    }
}
