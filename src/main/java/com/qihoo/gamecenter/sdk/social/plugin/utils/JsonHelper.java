package com.qihoo.gamecenter.sdk.social.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 社交模块的请求工具
 */
public class JsonHelper {

    /**
     * 登录过期后用保存的帐号静默重新登录 (257); 在工作线程上调用, 等到登录结束
     *
     * @return 是否重新登录成功
     */
    public static boolean relogin(final Context context) {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Matrix.execute(context, new Intent().putExtra("function_code", 257), new IDispatcherCallback() {
                    @Override
                    public void onFinished(String data) {
                        try {
                            ok[0] = new JSONObject(data).optInt("errno", -1) == 0;
                        } catch (Exception e) {
                            SocialLog.logError("JsonHelper", "relogin result " + data, e);
                        }
                        done.countDown();
                    }
                });
            }
        });
        try {
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            SocialLog.logError("JsonHelper", "relogin interrupted", e);
        }
        return ok[0];
    }
}
