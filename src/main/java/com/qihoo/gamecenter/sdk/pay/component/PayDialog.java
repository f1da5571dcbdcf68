package com.qihoo.gamecenter.sdk.pay.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.plugin.resource.ResourceLoader;

/**
 * 支付的对话框: 标题栏 (可带关闭), 内容, 一排按钮; 按钮点下后对话框关闭
 */
public class PayDialog extends Dialog {
    private static PayDialog current;
    private final LinearLayout titleBar;
    private final TextView title;
    private final TextView close;
    private final FrameLayout content;
    private final LinearLayout buttons;
    private boolean confirmed = false;

    public PayDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleBar = new LinearLayout(context);
        title = new TextView(context);
        title.setTextColor(0xFF333333);
        title.setPadding(CommonUtils.dipToPx(context, 10), 0, 0, 0);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, CommonUtils.dipToPx(context, 40), 1));
        close = new TextView(context);
        close.setText("×");
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        titleBar.addView(close, new LinearLayout.LayoutParams(CommonUtils.dipToPx(context, 40),
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(titleBar);
        content = new FrameLayout(context);
        root.addView(content);
        buttons = new LinearLayout(context);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * @return 正在显示的支付对话框, 没有时为 null
     */
    public static PayDialog getCurrent() {
        return current;
    }

    @Override
    public void show() {
        current = this;
        super.show();
    }

    @Override
    public void dismiss() {
        if (current == this) {
            current = null;
        }
        super.dismiss();
    }

    /**
     * @param type 0 为提示框 (不带关闭)
     */
    public void setType(int type) {
        setShowClose(type != 0);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * @param theme 65281 竖屏, 65282 横屏; 对话框在两种屏幕上一样
     */
    public void setTheme(int theme) {
    }

    public void setShowClose(boolean show) {
        close.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleBackground(int resId) {
        titleBar.setBackgroundDrawable(ResourceLoader.getInstance(getContext()).getDrawable(resId));
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public View createMessageView(String text, int gravity) {
        TextView message = new TextView(getContext());
        int padding = CommonUtils.dipToPx(getContext(), 15);
        message.setPadding(padding, padding, padding, padding);
        message.setGravity(gravity);
        message.setTextColor(0xFF666666);
        message.setText(text);
        return message;
    }

    public void setMessage(String text, int gravity, FrameLayout.LayoutParams params) {
        content.removeAllViews();
        content.addView(createMessageView(text, gravity), params);
    }

    public void setContent(View view, int width, int height) {
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(width, height));
    }

    public void setPositiveButton(String text, final View.OnClickListener listener, int... backgrounds) {
        addButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                listener.onClick(v);
            }
        }, backgrounds);
    }

    public void setLeftButton(String text, View.OnClickListener listener, int... backgrounds) {
        addButton(text, listener, backgrounds);
    }

    public void setRightButton(String text, View.OnClickListener listener, int... backgrounds) {
        addButton(text, listener, backgrounds);
    }

    /**
     * @param backgrounds 常态、按下、不可用的图
     */
    private void addButton(String text, final View.OnClickListener listener, int... backgrounds) {
        Button button = new Button(getContext());
        button.setText(text);
        if (backgrounds.length > 0) {
            ResourceLoader.getInstance(getContext()).loadViewBackgroundState(button, backgrounds[0],
                    backgrounds.length > 1 ? backgrounds[1] : 0, backgrounds.length > 2 ? backgrounds[2] : 0);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
