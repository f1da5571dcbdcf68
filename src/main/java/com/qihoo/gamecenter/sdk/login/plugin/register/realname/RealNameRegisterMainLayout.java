package com.qihoo.gamecenter.sdk.login.plugin.register.realname;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.login.plugin.social.CancelableCallback;
import com.qihoo.gamecenter.sdk.login.plugin.social.UserIntfTask;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 实名注册 (260)：为当前登录的用户向服务器提交真实姓名和身份证号，成功后关闭页面
 * (页面关闭时 RealNameRegisterLayer 回调调用方)
 */
public class RealNameRegisterMainLayout extends LinearLayout {
    private final Activity activity;
    private final Intent intent;
    private EditText nameView;
    private EditText idCardView;
    private Button submitButton;

    public RealNameRegisterMainLayout(Activity activity, Intent intent) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
        setOrientation(VERTICAL);
        nameView = new EditText(activity);
        nameView.setHint("真实姓名");
        nameView.setSingleLine();
        addView(nameView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        idCardView = new EditText(activity);
        idCardView.setHint("身份证号");
        idCardView.setSingleLine();
        addView(idCardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        submitButton = new Button(activity);
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        addView(submitButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void submit() {
        String name = nameView.getText().toString().trim();
        String idCard = idCardView.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            SignUtils.showErrorToast(activity, -1, "请输入真实姓名和身份证号", false);
            return;
        }
        submitButton.setEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("realname", name);
        params.put("idcard", idCard);
        new UserIntfTask(activity, intent, AppInfo.getRequestParams(intent), "realNameRegister", params)
                .executeWithCallback(new CancelableCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg, JSONObject content) {
                        submitButton.setEnabled(true);
                        if (errCode == 0) {
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * 无下一级可返回，由页面关闭
     */
    public boolean handleBack() {
        return false;
    }
}
