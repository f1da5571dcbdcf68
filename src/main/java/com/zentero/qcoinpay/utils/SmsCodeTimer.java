package com.zentero.qcoinpay.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;

/**
 * 短信验证码的"获取验证码"按钮：按下时请求验证码，发出后倒计时，倒计时结束前不能再按
 */
public class SmsCodeTimer {
    private final EditText codeInput;
    private final TextView hintView;
    private final TextView button;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout = 60;
    private int secondsLeft;
    private boolean requested;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (--secondsLeft > 0) {
                button.setText(String.format(StringResources.getString(StringKey.resend_in), secondsLeft));
                handler.postDelayed(this, 1000);
            } else {
                resetCountdown();
            }
        }
    };

    public SmsCodeTimer(EditText codeInput, TextView hintView, TextView button) {
        this.codeInput = codeInput;
        this.hintView = hintView;
        this.button = button;
    }

    /**
     * @param listener 按下按钮时请求验证码
     */
    public void setOnRequestListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /**
     * 开始发送验证码，发送结果前不能再按
     */
    public void onCodeRequested() {
        button.setEnabled(false);
    }

    public void setPhone(String phone) {
        hintView.setText(StringResources.getString(StringKey.identify_will_send) + phone);
    }

    public String getCode() {
        return codeInput.getText().toString().trim();
    }

    /**
     * @return 已发出过验证码
     */
    public boolean isCodeValid() {
        return requested;
    }

    public void setCode(String code) {
        codeInput.setText(code);
    }

    public void setTimeout(int seconds) {
        timeout = seconds;
    }

    /**
     * 验证码已发出：倒计时
     */
    public void startCountdown() {
        requested = true;
        cancelCountdown();
        secondsLeft = timeout + 1;
        button.setEnabled(false);
        tick.run();
    }

    /**
     * 停止倒计时，可以再次获取
     */
    public void resetCountdown() {
        cancelCountdown();
        button.setEnabled(true);
        button.setText(StringResources.getString(StringKey.get_identify));
    }

    public void cancelCountdown() {
        handler.removeCallbacks(tick);
    }

    /**
     * @param verifyToken 验证码已由上一步发出时不为空，只倒计时；为空时现在请求
     */
    public void start(String verifyToken) {
        if (TextUtils.isEmpty(verifyToken)) {
            button.performClick();
        } else {
            startCountdown();
        }
    }
}
