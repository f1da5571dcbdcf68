/*
 * Shows the signed-in user's profile as a panel over the host activity. The dispatcher calls run
 * first. If the session has no user id or access token, run finishes the activity at once.
 * Otherwise it stores the request intent, app key and login flag, then installs an inner control
 * on the host. That control builds the UI when the activity is created and forwards activity
 * results to the profile dialog. On back press it hands the dialog's callback data, or null when
 * opened from login, to the host callback, then finishes.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.login.plugin.ActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.ViewId;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.login.plugin.profile.ProfileNavigator;
import com.qihoo.gamecenter.sdk.login.plugin.profile.view.ShowProfileDialog;
import com.qihoo.gamecenter.sdk.login.plugin.profile.view.UploadProgress;

/**
 * 显示用户信息浮层
 */
public class ProfilePlugin implements Dispatcher.PluginEntry {
    /**
     * Host activity, set in run. Every later step uses it, and the inner control reads it through
     * the enclosing instance.
     */
    private Activity activity;
    private ResizeRelativeLayout rootLayout;
    private FrameLayout contentLayout;
    /**
     * Created in createProfileDialog. The back and activity-result handlers read it, so they rely
     * on initUi having run first.
     */
    private ShowProfileDialog profileDialog;

    private ResourceLoader resourceLoader;
    /**
     * Taken from the is_from_login extra, defaulting to false. When true, the back handler sends
     * null instead of the dialog's callback data.
     */
    private boolean isFromLogin;
    private Intent intent;
    private String appKey;

    /**
     * Called from onCreateControl. The root layout must exist first because createProfileDialog
     * adds its views to contentLayout. The keyboard starts hidden, and the window resizes when it
     * appears.
     */
    private void initUi() {
        Logger.debug("Plugin.ShowUserProfile", "initUi");
        createRootLayout();
        createProfileDialog();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void createRootLayout() {
        rootLayout = new ResizeRelativeLayout(activity);
        rootLayout.setId(ViewId.MAIN_LAYOUT_ID.ordinal());
        LayoutParams baseParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(baseParam);

        LayoutParams contentLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A full-size centred frame so that the dialog and the progress overlay can be stacked in
        // it.
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout = new FrameLayout(activity);
        contentLayout.setLayoutParams(contentLayoutParams);
        rootLayout.addView(contentLayout);
        activity.setContentView(rootLayout);
    }

    private void createProfileDialog() {
        // 创建dialog
        int width = SignUtils.dip2px(activity, 320f);
        int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height);
        param.gravity = Gravity.CENTER;

        profileDialog = new ShowProfileDialog(activity, appKey, intent);
        contentLayout.addView(profileDialog, param);
        // Starts hidden and is handed to the dialog. It is added after the dialog, so it draws on
        // top of it and covers the whole frame.
        UploadProgress progress = new UploadProgress(activity, appKey, intent);
        progress.setVisibility(View.GONE);
        profileDialog.setProgress(progress);

        param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,// 宽
                FrameLayout.LayoutParams.MATCH_PARENT);// 高
        // Alpha 0x99 (153 of 255, about 60%) black, which dims the dialog beneath while the
        // overlay is visible.
        progress.setBackgroundColor(Color.argb(0x99, 0x00, 0x00, 0x00));
        contentLayout.addView(progress, param);
    }

    @Override
    public void run(PluginContext mContext, Intent requestData) {
        // Assumes the plugin context is an Activity. Any other type throws ClassCastException
        // here, outside the try block below.
        activity = (Activity)mContext;
        // Both the user id and the access token must be non-empty. Otherwise the activity finishes
        // with no callback and no control installed.
        if (TextUtils.isEmpty(LoginSession.getUserId()) || TextUtils.isEmpty(LoginSession.getAccessToken())) {
            Logger.debug("Plugin.ShowUserProfile", "not login return!");
            activity.finish();
            return;
        }
        this.intent = requestData;
        this.appKey = AppInfo.getAppKey(this.intent);
        resourceLoader = ResourceLoader.getInstance(activity);
        isFromLogin = requestData.getBooleanExtra("is_from_login", false);
        Logger.debug("Plugin.ShowUserProfile", "保存数据");
        // The orientation flag defaults to true when the extra is absent.
        SignUtils.setScreenOrientation(intent.getBooleanExtra("screen_orientation", true), activity);
        // 隐藏Activity的title
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        Logger.debug("Plugin.ShowUserProfile", "设置横竖屏");
        try {
            // If the cast or the install fails, the error is only logged, and the host is left
            // without this control.
            ActivityHost host = (ActivityHost) activity;
            host.setActivityControl(new ProfileActivityControl((PluginContext)activity));
        }catch(Exception e) {
            Logger.error("Plugin.ShowUserProfile", "set control in run error!", e);
        }
    }


    /**
     * Adapts the host activity's lifecycle callbacks to this plugin by reading the outer
     * instance's fields directly.
     */
    private class ProfileActivityControl extends ActivityControl {
        public ProfileActivityControl(PluginContext mContext) {
            super(mContext);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            initUi();
        }

        @Override
        public void onBackPressedControl() {
            String value = profileDialog.callbackData;
            // A profile opened from login always returns null, whatever the dialog collected.
            if(isFromLogin) {
                value = null;
            }
            if (activity != null) {
                ActivityHost host = (ActivityHost) activity;
                // The callback runs before finish, so the caller receives the value while the
                // activity is still alive.
                host.execCallback(value);
                activity.finish();
            } else {
                super.onBackPressedControl();
                ProfileNavigator.show(activity, LoginSession.getLoginData(), true);
            }
        }


        @Override
        public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
            // The superclass handles the result first, then the dialog gets the same request code,
            // result code and data.
            super.onActivityResultControl(requestCode, resultCode, data);
            profileDialog.onActivityResult(requestCode, resultCode, data);

        }

    }
}
