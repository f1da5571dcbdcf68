package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.login.plugin.ActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.core.LoginResultCallback;
import com.qihoo.gamecenter.sdk.login.plugin.core.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页 (257)：帐号密码登录，结果 {"error_code","error_msg","data"} 交给游戏，取消为 -1
 */
public class LoginLayer implements Dispatcher.PluginEntry {
    private Activity activity;
    private Intent intent;

    @Override
    public void run(PluginContext context, Intent data) {
        activity = (Activity) context;
        intent = data;
        SignUtils.setScreenOrientation(intent.getBooleanExtra("screen_orientation", true), activity);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((ActivityHost) activity).setActivityControl(new LoginControl(context));
    }

    private class LoginControl extends ActivityControl implements LoginResultCallback {
        private EditText accountView;
        private EditText passwordView;
        private Button loginButton;
        private LoginSession loginManager;

        public LoginControl(PluginContext context) {
            super(context);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int width = SignUtils.dipToPx(activity, 280);
            accountView = new EditText(activity);
            accountView.setHint("360帐号/手机号");
            accountView.setSingleLine();
            layout.addView(accountView, width, LinearLayout.LayoutParams.WRAP_CONTENT);
            passwordView = new EditText(activity);
            passwordView.setHint("密码");
            passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            layout.addView(passwordView, width, LinearLayout.LayoutParams.WRAP_CONTENT);
            loginButton = new Button(activity);
            loginButton.setText("登录");
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
            layout.addView(loginButton, width, LinearLayout.LayoutParams.WRAP_CONTENT);
            activity.setContentView(layout);
        }

        private void login() {
            String account = accountView.getText().toString().trim();
            String password = passwordView.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                SignUtils.showErrorToast(activity, -1, "请输入帐号和密码", false);
                return;
            }
            loginButton.setEnabled(false);
            loginManager = new LoginSession(activity, intent);
            loginManager.login(this, loginManager.buildLoginParams(false, false, account, password), true);
        }

        @Override
        public void onResult(JSONObject jo) {
            loginButton.setEnabled(true);
            if (jo.optInt("errno", -1) != 0) {
                Logger.debug("LoginLayer", "login failed ", jo);
                return;
            }
            loginManager.saveLoginResult(jo, loginManager.getCurrentUserId(), "manual", true);
            JSONObject result = new JSONObject();
            try {
                result.put("error_code", 0);
                result.put("error_msg", "登录成功");
                result.put("data", jo.optJSONObject("data"));
            } catch (JSONException e) {
                Logger.error("LoginLayer", "result", e);
            }
            finishWithResult(result.toString());
        }

        @Override
        public void onBackPressedControl() {
            finishWithResult("{\"error_code\":-1,\"error_msg\":\"用户取消登录\"}");
        }

        private void finishWithResult(String result) {
            SignUtils.prepareFinish(activity);
            ((ActivityHost) activity).execCallback(result);
            activity.finish();
        }
    }
}
