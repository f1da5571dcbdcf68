package com.qihoo.gamecenter.sdk.pay.component;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 支付中的加载框 (模态)
 */
public enum LoadingHelper {
    INSTANCE;

    public interface LoadingListener {
        void onLoaded(boolean cancelled);
    }

    private ProgressDialog dialog;

    public void show(Activity activity, String message) {
        hide();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 加载已完成: 关闭加载框, 由 listener 接着做
     */
    public void setListener(LoadingListener listener) {
        hide();
        listener.onLoaded(false);
    }
}
