package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;

/**
 * SDK 所有页面的宿主：按 function_code 运行插件，把生命周期交给插件装入的控制
 */
public class ContainerActivity extends Activity implements PluginContext, ActivityHost {
    private BaseActivityControl control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Matrix.getDispatcher().startOutSDK(this, getFunctionCode(getIntent()), getIntent());
        if (control != null) {
            control.onCreateControl(savedInstanceState);
        } else {
            // no page (unknown code, or the plug-in refused): the caller still gets its answer
            execCallback(null);
            finish();
        }
    }

    /**
     * function_code, 或悬浮窗菜单放在 params JSON 里的 function_code
     */
    private static int getFunctionCode(Intent intent) {
        int functionCode = intent.getIntExtra("function_code", 0);
        if (functionCode == 0 && intent.getStringExtra("params") != null) {
            try {
                JSONObject params = new JSONObject(intent.getStringExtra("params")).optJSONObject("params");
                functionCode = params == null ? 0 : params.optInt("function_code");
            } catch (Exception e) {
                functionCode = 0;
            }
        }
        return functionCode;
    }

    /**
     * 插件用 getDeclaredMethod 找这个方法，须在本类声明
     */
    public void setActivityControl(PluginContext control) {
        this.control = (BaseActivityControl) control;
    }

    /**
     * 把结果交给调用方，只交一次
     */
    public void execCallback(String result) {
        IDispatcherCallback callback = CallbackRegistry.remove(getIntent().getLongExtra("callback_id", 0L));
        if (callback != null) {
            callback.onFinished(result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (control != null) {
            control.onResumeControl();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (control != null) {
            control.onPauseControl();
        }
    }

    @Override
    protected void onDestroy() {
        if (control != null) {
            control.onDestroyControl();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (control != null) {
            control.onNewIntentControl(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (control != null) {
            control.onActivityResultControl(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (control != null) {
            control.onBackPressedControl();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (control != null) {
            control.onWindowFocusChangedControl(hasFocus);
        }
    }
}
