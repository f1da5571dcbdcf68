package com.qihoo.gamecenter.sdk.pay.component;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 什么都不做的 TextWatcher, 子类只覆盖需要的方法
 */
public class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
