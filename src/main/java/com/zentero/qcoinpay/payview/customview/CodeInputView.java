package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.pay.component.SimpleTextWatcher;

/**
 * 定长的号码、验证码输入框：输入满长度或不再满时通知
 */
public class CodeInputView extends EditText {
    private int maxLength;
    private CodeInputListener listener;

    public interface CodeInputListener {
        void onInputComplete();

        void onInputIncomplete();
    }

    public CodeInputView(Context context) {
        super(context);
        setSingleLine();
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                if (maxLength > 0 ? s.length() == maxLength : s.length() > 0) {
                    listener.onInputComplete();
                } else {
                    listener.onInputIncomplete();
                }
            }
        });
    }

    public void setMaxLength(int length) {
        maxLength = length;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void clearMaxLength() {
        maxLength = 0;
        setFilters(new InputFilter[0]);
    }

    public void setInputListener(CodeInputListener listener) {
        this.listener = listener;
    }
}
