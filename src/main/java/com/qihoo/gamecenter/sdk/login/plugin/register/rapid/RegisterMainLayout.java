package com.qihoo.gamecenter.sdk.login.plugin.register.rapid;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.login.plugin.social.CancelableCallback;
import com.qihoo.gamecenter.sdk.login.plugin.social.UserIntfTask;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 快速注册 (259)：帐号和密码在服务器注册，结果 {"errno":0,"errmsg","data":{"qid","username"}}
 * 交给调用方并关闭页面；返回键为取消 (errno -1)
 */
public class RegisterMainLayout extends LinearLayout {
    private final Activity activity;
    private final Intent intent;
    private EditText accountView;
    private EditText passwordView;
    private Button registerButton;

    public RegisterMainLayout(Activity activity, Intent intent) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
        setOrientation(VERTICAL);
        accountView = new EditText(activity);
        accountView.setHint("帐号");
        accountView.setSingleLine();
        addView(accountView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        passwordView = new EditText(activity);
        passwordView.setHint("密码");
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        registerButton = new Button(activity);
        registerButton.setText("注册");
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        addView(registerButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void register() {
        String account = accountView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            SignUtils.showErrorToast(activity, -1, "请输入帐号和密码", false);
            return;
        }
        registerButton.setEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        new UserIntfTask(activity, intent, AppInfo.getRequestParams(intent), "register", params)
                .executeWithCallback(new CancelableCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg, JSONObject content) {
                        registerButton.setEnabled(true);
                        if (errCode == 0 && content != null) {
                            finishWithResult("{\"errno\":0,\"errmsg\":\"注册成功\",\"data\":" + content + "}");
                        }
                    }
                });
    }

    private void finishWithResult(String result) {
        SignUtils.prepareFinish(activity);
        ((ActivityHost) activity).execCallback(result);
        activity.finish();
    }

    public boolean handleBack() {
        finishWithResult(SignUtils.buildErrorJson(-1, "用户取消注册"));
        return true;
    }
}
