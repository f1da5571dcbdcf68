package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.zentero.framework.Logger;
import com.zentero.qcoinpay.json.models.SetMPProcessModel;
import com.zentero.qcoinpay.main.QcoinPayAct;
import com.zentero.qcoinpay.session.LoginSession;

import java.io.Serializable;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;

/**
 * 承载 Q币界面：extra pagetype 指定的 ActView；没有 pagetype 时为 CoinPayFlow 给出的订单
 * (token、seckey) 的 Q币支付页，结果交回启动者
 */
public class QcoinActivity extends RootActivity {
    private ActView actView;

    public static Intent createIntent(Activity activity, Class actViewClass) {
        return new Intent(activity, QcoinActivity.class).putExtra("pagetype", actViewClass.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fillLoginSession();
        Serializable model = getIntent().getSerializableExtra("set_mp_process_model");
        joinFlow(model instanceof SetMPProcessModel ? ((SetMPProcessModel) model).startTag : 0);
        String pageType = getIntent().getStringExtra("pagetype");
        try {
            actView = TextUtils.isEmpty(pageType) ? new QcoinPayAct(this)
                    : (ActView) Class.forName(pageType).getConstructor(QcoinActivity.class).newInstance(this);
        } catch (Exception e) {
            Logger.error("QcoinActivity", "no page " + pageType, e);
            finish();
            return;
        }
        actView.onCreate(savedInstanceState);
    }

    /**
     * 当前用户 (SDK 登录的用户) 及其登录 cookie
     */
    private void fillLoginSession() {
        if (!TextUtils.isEmpty(SdkSession.getUserId())) {
            LoginSession.qid = SdkSession.getUserId();
        }
        if (CookieHandler.getDefault() instanceof CookieManager) {
            for (HttpCookie cookie : ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies()) {
                if ("Q".equals(cookie.getName())) {
                    LoginSession.qCookie = cookie.getValue();
                } else if ("T".equals(cookie.getName())) {
                    LoginSession.tCookie = cookie.getValue();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actView.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        actView.onResume();
    }

    @Override
    protected void onPause() {
        actView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (actView != null) {
            actView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (actView != null) {
            actView.onFinish();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return actView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
