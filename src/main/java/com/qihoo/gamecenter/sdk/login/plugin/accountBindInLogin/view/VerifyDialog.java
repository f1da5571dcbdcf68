package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.social.CancelableCallback;
import com.qihoo.gamecenter.sdk.login.plugin.social.UserIntfTask;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机的一个表单：提示、输入框和按钮。按钮进入本表单的验证步骤 (verifyStep),
 * 验证由服务器完成：通过进入下一步，否则提示服务器的错误并回到本表单
 */
public abstract class VerifyDialog extends LinearLayout {
    protected final TextView tipView;
    protected final EditText inputView;
    private final Activity activity;
    private final Intent intent;
    private final String requestParams;
    private final StepListener listener;
    private VerifyProgress progress;

    VerifyDialog(Activity activity, String requestParams, Intent intent, final StepListener listener,
                 String hint, final int verifyStep) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
        this.requestParams = requestParams;
        this.listener = listener;
        setOrientation(VERTICAL);
        int width = SignUtils.dipToPx(activity, 280);
        tipView = new TextView(activity);
        addView(tipView, width, LayoutParams.WRAP_CONTENT);
        inputView = new EditText(activity);
        inputView.setHint(hint);
        inputView.setSingleLine();
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(inputView, width, LayoutParams.WRAP_CONTENT);
        Button button = new Button(activity);
        button.setText("下一步");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStepChanged(verifyStep, verifyStep - 1, null);
            }
        });
        addView(button, width, LayoutParams.WRAP_CONTENT);
    }

    public void setVerifyProgress(VerifyProgress progress) {
        this.progress = progress;
    }

    public void show(Map args) {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public abstract void startVerify();

    /**
     * 把输入框的内容作为参数 name 交给 UserIntf 接口 method
     *
     * @param formStep 出错时回到的本表单步骤, 通过时进入 formStep + 2, args 交给下一步
     */
    protected void verify(String method, String name, final int formStep, final Map args) {
        progress.show();
        HashMap params = new HashMap();
        params.put(name, inputView.getText().toString().trim());
        new UserIntfTask(activity, intent, requestParams, method, params).executeWithCallback(new CancelableCallback() {
            @Override
            public void onResult(int errCode, String errMsg, JSONObject content) {
                progress.hide();
                listener.onStepChanged(errCode == 0 ? formStep + 2 : formStep, formStep + 1, args);
            }
        });
    }
}
