/*
 * Shows a real-name registration form in a host activity. run traces entry, then finishes with a
 * toast when there is no login token or no network. Otherwise it sets orientation and window
 * features and installs RealNameRegisterControl by reflection. onCreateControl builds a centered
 * column 320dp wide holding RealNameRegisterMainLayout inside a scroll view. Back goes to the main
 * layout first. On destroy, unless "is_internal_invoke" is true, a null result is sent and the
 * activity finishes, then the trace closes.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.res.ResStrings;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.common.util.NetworkUtils;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.qihoo.gamecenter.sdk.common.util.TraceLog;
import com.qihoo.gamecenter.sdk.login.plugin.ActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.register.realname.RealNameRegisterMainLayout;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import java.lang.reflect.Method;

public class RealNameRegisterLayer implements Dispatcher.PluginEntry {

    private Activity activity;
    private LinearLayout rootLayout;
    private boolean screenOrientation;
    private RealNameRegisterMainLayout mainLayout;

    private Intent intent;
    /**
     * The launch intent's extras, read here only for "screen_orientation".
     */
    private Bundle extras;

    @Override
    public void run(PluginContext mContext, Intent data) {

        TraceLog.trace("TRACE_ACCOUNT", "实名注册接口开始>>>FUNCTION_CODE=" + data.getIntExtra("function_code", -1));

        activity = (Activity) mContext;
        intent = data;
        extras = intent.getExtras();

        // Uses SdkSession's login token, not LoginSession as the other layers do.
        if (TextUtils.isEmpty(SdkSession.getLoginToken())) {
            ToastUtil.show(activity, "请登录后使用此功能", Toast.LENGTH_SHORT, Gravity.BOTTOM);
            activity.finish();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.show(activity, ResStrings.getString(ResStrings.StringKey.network_not_connected),
                    Toast.LENGTH_SHORT, Gravity.BOTTOM);
            activity.finish();
            return;
        }

        // Defaults to true when the extra is absent.
        screenOrientation = extras.getBoolean("screen_orientation", true);
        SignUtils.setScreenOrientation(screenOrientation, activity);

        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        try {
            Class<?> clazz = activity.getClass();
            // getDeclaredMethod searches only the activity's own class, not superclasses, for
            // setActivityControl taking PluginContext. Any failure to find or invoke it is only
            // logged.
            Method method = clazz.getDeclaredMethod("setActivityControl", PluginContext.class);
            method.invoke(activity, new RealNameRegisterControl(mContext));
        } catch (Exception e) {
            Logger.error("RealNameRegister", "set control in run error!", e);
        }

    }

    private class RealNameRegisterControl extends ActivityControl {

        public RealNameRegisterControl(PluginContext mContext) {
            super(mContext);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);

            rootLayout = new LinearLayout(activity);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // Centers the scroll view inside the full-screen root.
            rootLayout.setGravity(Gravity.CENTER);

            activity.setContentView(rootLayout);

            // 大布局
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(CommonUtils.dipToPx(activity, 320),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Width is 320dp converted to pixels for the device, with height wrapping the content.
            mainLayout = new RealNameRegisterMainLayout(activity, intent);
            mainLayout.setLayoutParams(ll);

            // 在添加到父类前，外面套一层ScrollView
            ScrollView sl = new ScrollView(activity);
            sl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            sl.addView(mainLayout);
            rootLayout.addView(sl);

            // Keyboard hidden at first; the window resizes when it opens so the scroll view can
            // scroll.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        @Override
        public void onPauseControl() {
            super.onPauseControl();
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
            // Callers that launched this screen themselves (extra true) get no callback from
            // destroy; all others get null and the activity finishes.
            if (!intent.getBooleanExtra("is_internal_invoke", false)) {
                ActivityHost host = (ActivityHost) activity;
                host.execCallback(null);
                activity.finish();
            }

            TraceLog.trace("TRACE_ACCOUNT", "实名注册接口结束<<<FUNCTION_CODE=" + intent.getIntExtra("function_code", -1));
        }

        @Override
        public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
            super.onActivityResultControl(requestCode, resultCode, data);
        }

        @Override
        public void onBackPressedControl() {
            // handleBack returning true means the main layout consumed the press, so the default
            // back handling is skipped.
            if (!mainLayout.handleBack()) {
                super.onBackPressedControl();
            }
        }
    }
}
