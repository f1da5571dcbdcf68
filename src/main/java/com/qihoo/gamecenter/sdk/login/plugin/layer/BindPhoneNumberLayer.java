/*
 * Runs a phone-number binding screen inside a host activity as a numbered step sequence. run
 * checks the login session, sets orientation and window features, and hands lifecycle events to
 * BindPhoneNumberControl, whose onCreateControl builds the views and enters step 2. Both dialogs
 * receive this object as their StepListener, and a shared progress overlay. Steps move from the
 * phone-number view (2, 3) to the SMS-code view (4, 5). Step 6 marks binding finished, returns a
 * success JSON through the host callback and finishes. currentStep records the step whose actions
 * ran last, and back handling reads it to ignore back presses during steps 3, 5 and 6.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.login.plugin.ActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.helper.BindInLoginHelper;
import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.StepListener;
import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyPhoneNumberDialog;
import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyProgress;
import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifySMSCodeDialog;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.ViewId;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneNumberLayer implements Dispatcher.PluginEntry, StepListener {

    /**
     * Launching intent, stored by run and handed to both dialogs.
     */
    private Intent intent;
    /**
     * Derived from the intent by AppInfo in run, then given to the progress view and both dialogs.
     */
    private String requestParams;

    private boolean isFromLogin;

    /**
     * 是否横竖屏
     */
    private boolean screenOrientation;
    private Activity activity;
    private ResourceLoader resourceLoader;

    /**
     * Starts at 0. It is assigned only after onStepChanged's switch has run, so any step value is
     * recorded, including ones that fall into default.
     */
    private int currentStep = 0;
    private boolean reserved = false;
    private VerifyPhoneNumberDialog phoneNumberDialog;
    private VerifySMSCodeDialog smsCodeDialog;
    /**
     * One progress overlay shared by both dialogs through setVerifyProgress.
     */
    private VerifyProgress verifyProgress;

    private ResizeRelativeLayout rootLayout;
    private LinearLayout contentLayout;

    /**
     * Order matters. The root and content layouts must exist before children are added. The
     * progress view is built before the dialogs because both receive it. Step 2 runs last because
     * it touches both dialogs.
     */
    private void initViews() {
        createRootLayout();

        initPlaceholder();
        initProgress();
        initPhoneNumberView();
        initSmsCodeView();

        // Keeps the keyboard hidden at first and resizes the window when it opens, so the scroll
        // views around the dialogs can scroll.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Step 2 hides the SMS-code view and shows the phone-number view.
        changeStep(2, null);
    }

    /**
     * Builds a full-screen ResizeRelativeLayout with a wrap-content LinearLayout centered in it,
     * then installs the root as the content view.
     */
    private void createRootLayout() {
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
    }

    private void initPlaceholder() {
    }

    /**
     * Added to the root rather than the centered content column, and hidden until a dialog shows
     * it.
     */
    private void initProgress() {
        this.verifyProgress = new VerifyProgress(activity, requestParams);
        verifyProgress.hide();
        this.rootLayout.addView(verifyProgress);
    }

    /**
     * The phone view is added to contentLayout before the SMS view, so it comes first in the
     * column.
     */
    private void initPhoneNumberView() {
        phoneNumberDialog = new VerifyPhoneNumberDialog(activity, requestParams, intent, this);
        ScrollView sl = new ScrollView(activity);
        sl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        sl.addView(phoneNumberDialog);
        contentLayout.addView(sl);
        phoneNumberDialog.setVerifyProgress(verifyProgress);
    }

    private void initSmsCodeView() {
        smsCodeDialog = new VerifySMSCodeDialog(activity, requestParams, intent, this);
        ScrollView sl = new ScrollView(activity);
        sl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        sl.addView(smsCodeDialog);
        contentLayout.addView(sl);

        smsCodeDialog.setVerifyProgress(verifyProgress);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * Steps: 2 shows phone input, 3 starts phone verification, 4 swaps to the SMS view with args,
     * 5 starts SMS verification, 6 completes. Any other value does nothing but is still stored.
     */
    @Override
    public void onStepChanged(int step, int oldStep, Map args) {

        switch (step) {

            case 2:
                // Both dialogs share contentLayout, so the SMS view is hidden before the phone
                // view is shown.
                smsCodeDialog.setVisibility(View.GONE);
                phoneNumberDialog.show(null);
                break;

            case 3:
                phoneNumberDialog.startVerify();
                break;

            case 4:
                phoneNumberDialog.hide();
                // args from the step-4 caller are handed to the SMS view as-is.
                smsCodeDialog.show(args);
                break;

            case 5:
                smsCodeDialog.startVerify();
                break;

            case 6:
                String phoneNumber = null;
                // Marks binding finished for the current account before the result is sent.
                BindInLoginHelper.markBindFinished(activity, LoginSession.getAccount(), true);
                smsCodeDialog.hide();
                ActivityHost host = (ActivityHost) activity;
                String callBackResult = null;
                // Example result: {"errno":"0","errmsg":"OK","reason":"success","phone":"..."}.
                // errno is the string "0", and phone appears only when args holds a non-empty
                // "phoneNumber".
                JSONObject verifyJson = new JSONObject();
                try {
                    verifyJson.put("errno", "0");
                    verifyJson.put("errmsg", "OK");
                    verifyJson.put("reason", "success");
                    if (args != null) {
                        phoneNumber = (String) args.get("phoneNumber");
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            verifyJson.put("phone", phoneNumber);
                        }
                    }
                } catch (JSONException e) {
                    // On a JSONException the error is only logged, and whatever fields were
                    // already put are still sent.
                    Logger.error("BindPhoneNumberLayer", "change to error!", e);
                }
                callBackResult = verifyJson.toString();
                // Same order as finishWithResult: prepare, deliver the callback, then finish the
                // activity.
                SignUtils.prepareFinish(activity);
                host.execCallback(callBackResult);
                activity.finish();
                break;

            default:
                break;
        }
        // Updated after the switch, so while a step's actions run, getCurrentStep still returns
        // the previous step.
        currentStep = step;
    }

    /**
     * 跳转到指定页面
     *
     * @param step        流程
     * @param argsAtPage2 传递给页面的参数
     */
    public void changeStep(int step, Map argsAtPage2) {
        // Passes -1 as the old step; the real previous step is only available from currentStep.
        onStepChanged(step, -1, argsAtPage2);
    }

    /**
     * Builds no views. It stores the intent, checks the session, configures the window and
     * installs the control; views come later in onCreateControl.
     */
    @Override
    public void run(PluginContext context, Intent intent) {
        Logger.debug("BindPhoneNumberLayer", "run() called");

        this.intent = intent;
        requestParams = AppInfo.getRequestParams(this.intent);
        this.activity = (Activity) context;

        // Needs both a token and a user id; otherwise the activity finishes without any callback.
        if (TextUtils.isEmpty(LoginSession.getToken()) || TextUtils.isEmpty(LoginSession.getUserId())) {
            Logger.debug("BindPhoneNumberLayer", "not login return!");
            activity.finish();
            return;
        }

        resourceLoader = ResourceLoader.getInstance(activity);
        screenOrientation = this.intent.getBooleanExtra("screen_orientation", true);

        SignUtils.setScreenOrientation(screenOrientation, activity);

        // Window features must be requested before content is set, which happens later in
        // createRootLayout.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        isFromLogin = intent.getBooleanExtra("is_from_login", false);

        Logger.debug("BindPhoneNumberLayer", "设置横竖屏");

        try {
            ActivityHost host = (ActivityHost) activity;
            // Any failure here is only logged, leaving the host without this control.
            host.setActivityControl(new BindPhoneNumberControl((PluginContext) activity));
        } catch (Exception e) {
            Logger.error("BindPhoneNumberLayer", "set contorl in run error!", e);
        }
        Logger.debug("BindPhoneNumberLayer", "转移控制权");
    }

    private class BindPhoneNumberControl extends ActivityControl {

        public BindPhoneNumberControl(PluginContext mContext) {
            super(mContext);
        }

        @Override
        public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
            super.onActivityResultControl(requestCode, resultCode, data);

            Logger.debug("BindPhoneNumberLayer", "requestCode=" + requestCode + " resultCode=" + resultCode);
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
            Logger.debug("BindPhoneNumberLayer", "onDestroyControl");
        }

        @Override
        public void onPauseControl() {
            Logger.debug("BindPhoneNumberLayer", "onPauseControl");
            super.onPauseControl();
        }

        @Override
        public void onResumeControl() {
            super.onResumeControl();
            Logger.debug("BindPhoneNumberLayer", "onResumeControl");
            // Set at the end of onCreateControl and cleared at the next resume.
            if (controlReady) {
                controlReady = false;
            }
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);

            // Checks the user id again at creation and reports error 4001 through the callback
            // instead of building views.
            if (TextUtils.isEmpty(LoginSession.getUserId())) {
                finishWithResult(SignUtils.buildErrorJson(4001, "sdk user is not login"));
                return;
            }
            initViews();
            controlReady = true;
        }

        @Override
        public void onBackPressedControl() {

            // Back does nothing during steps 3, 5 and 6. In any other step it marks the binding
            // skipped, sends a null result and finishes.
            switch (getCurrentStep()) {
                case 3:
                    break;
                case 5:
                    break;
                case 6:
                    break;
                default:
                    BindInLoginHelper.markBindSkipped(activity, true);
                    finishWithResult(null);
                    super.onBackPressedControl();
                    break;
            }
        }

        private boolean controlReady;

        /**
         * A null result is passed straight to execCallback, as the back handler does.
         */
        private void finishWithResult(String result) {
            SignUtils.prepareFinish(activity);
            ActivityHost host = (ActivityHost) activity;
            host.execCallback(result);
            activity.finish();
        }
    }

}
