package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;
import com.qihoo.gamecenter.sdk.login.plugin.social.CancelableCallback;
import com.qihoo.gamecenter.sdk.login.plugin.social.UserIntfTask;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户资料：服务器上的昵称和头像。“更换头像”让用户选一张图片, 上传后 callbackData 为服务器上新的
 * 用户资料 {"qid","nick","avatar"}
 */
public class ShowProfileDialog extends LinearLayout {
    private static final int REQUEST_PICK_PICTURE = 1;

    public String callbackData;

    private final Activity activity;
    private final Intent intent;
    private final ImageView avatarView;
    private final TextView nickView;
    private UploadProgress progress;

    public ShowProfileDialog(final Activity activity, String appKey, Intent intent) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        avatarView = new ImageView(activity);
        int size = SignUtils.dipToPx(activity, 64);
        addView(avatarView, size, size);
        nickView = new TextView(activity);
        addView(nickView);
        Button button = new Button(activity);
        button.setText("更换头像");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                activity.startActivityForResult(pick, REQUEST_PICK_PICTURE);
            }
        });
        addView(button);
        request(task("getProfile"), false);
    }

    public void setProgress(UploadProgress progress) {
        this.progress = progress;
    }

    /**
     * 上传用户选的图片
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            InputStream picture = activity.getContentResolver().openInputStream(data.getData());
            progress.show();
            request(task("uploadAvatar").withPicture(picture), true);
        } catch (FileNotFoundException e) {
            Logger.error("ShowProfileDialog", "picture " + data.getData(), e);
        }
    }

    private UserIntfTask task(String method) {
        return new UserIntfTask(activity, intent, AppInfo.getRequestParams(intent), method, new HashMap());
    }

    /**
     * 显示应答里的昵称和头像
     */
    private void request(UserIntfTask task, final boolean upload) {
        task.executeWithCallback(new CancelableCallback() {
            @Override
            public void onResult(int errCode, String errMsg, JSONObject content) {
                progress.hide();
                if (errCode != 0) {
                    return;
                }
                if (upload) {
                    callbackData = content.toString();
                }
                nickView.setText(content.optString("nick"));
                if (!TextUtils.isEmpty(content.optString("avatar"))) {
                    loadAvatar(content.optString("avatar"));
                }
            }
        });
    }

    private void loadAvatar(final String url) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                byte[] picture = HttpClient.fetchBytes(activity, url);
                return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
            }

            @Override
            protected void onPostExecute(Bitmap picture) {
                avatarView.setImageBitmap(picture);
            }
        }.execute();
    }
}
