package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.login.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.login.plugin.social.CancelableCallback;
import com.qihoo.gamecenter.sdk.login.plugin.social.UserIntfTask;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改昵称：新昵称交给服务器, 成功后服务器上的用户资料 {"qid","nick","avatar"} 交给 NickListener;
 * 失败时提示服务器的错误
 */
public class ModifyNickDialog extends LinearLayout {
    private ManualLoginProgress progress;

    public interface NickListener {
        void finishWithResult(String result);
    }

    public ModifyNickDialog(final Activity activity, final String requestParams, final Intent intent,
                            final NickListener listener) {
        super(activity);
        setOrientation(VERTICAL);
        int width = SignUtils.dipToPx(activity, 280);
        final EditText nickView = new EditText(activity);
        nickView.setHint("新昵称");
        nickView.setSingleLine();
        addView(nickView, width, LayoutParams.WRAP_CONTENT);
        Button button = new Button(activity);
        button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.show();
                HashMap params = new HashMap();
                params.put("nick", nickView.getText().toString().trim());
                new UserIntfTask(activity, intent, requestParams, "modifyNick", params)
                        .executeWithCallback(new CancelableCallback() {
                            @Override
                            public void onResult(int errCode, String errMsg, JSONObject content) {
                                progress.hide();
                                if (errCode == 0) {
                                    listener.finishWithResult(content.toString());
                                }
                            }
                        });
            }
        });
        addView(button, width, LayoutParams.WRAP_CONTENT);
    }

    public void setManualLoginProgress(ManualLoginProgress progress) {
        this.progress = progress;
    }
}
