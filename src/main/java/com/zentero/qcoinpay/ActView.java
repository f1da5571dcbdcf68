package com.zentero.qcoinpay;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 一个由 QcoinActivity 承载的界面，按 intent 的 pagetype 创建，构造参数为 QcoinActivity
 */
public interface ActView {
    void onCreate(Bundle savedInstanceState);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onFinish();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onPause();

    void onResume();
}
