package com.qihoo.gamecenter.sdk.pay.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;

/**
 * 支付页里的一个窗口: 标题栏 (返回、帮助、关闭) 和子类的内容, 居中放在支付页的容器里.
 * 返回发出 65285 (不需确认), 关闭发出 65285 (需确认), 帮助发出 65294.
 */
public abstract class PayComponent {
    protected Context context;
    protected Intent intent;
    protected PayEventListener listener;
    protected ResourceLoader drawableHelper;
    private final Activity activity;
    private int theme = 65281;
    private boolean showBack = false;
    private boolean showClose = false;
    private boolean showHelp = false;
    private LinearLayout window;

    public PayComponent(Activity activity, Intent intent) {
        this.activity = activity;
        this.context = activity;
        this.intent = intent;
        this.drawableHelper = ResourceLoader.getInstance(activity);
    }

    /**
     * @param theme 65281 竖屏, 65282 横屏
     */
    protected abstract View createContentView(int theme);

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setShowBack(boolean show) {
        showBack = show;
    }

    public void setShowClose(boolean show) {
        showClose = show;
    }

    public void setShowHelp(boolean show) {
        showHelp = show;
    }

    public void setEventListener(PayEventListener listener) {
        this.listener = listener;
    }

    /**
     * @return 窗口自己处理了该事件
     */
    public boolean consumeEvent(int event) {
        return false;
    }

    public void show(int width, int height) {
        if (window == null) {
            window = new LinearLayout(context);
            window.setOrientation(LinearLayout.VERTICAL);
            window.setBackgroundColor(Color.WHITE);
            window.setClickable(true);
            LinearLayout titleBar = new LinearLayout(context);
            titleBar.addView(createTitleButton("<", 65285, false, showBack));
            View space = new View(context);
            titleBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
            titleBar.addView(createTitleButton("?", 65294, false, showHelp));
            titleBar.addView(createTitleButton("×", 65285, true, showClose));
            window.addView(titleBar);
            window.addView(createContentView(theme));
        }
        // 支付页的容器 (Pay 放在页面上的 FrameLayout)
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (window.getParent() != container) {
            hide();
            container.addView(window, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        }
        window.bringToFront();
    }

    /**
     * 从支付页上拿掉
     */
    protected void hide() {
        if (window != null && window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
    }

    protected View getWindowView() {
        return window;
    }

    protected boolean isShowing() {
        return window != null && window.getParent() != null;
    }

    private View createTitleButton(String text, final int event, final boolean confirm, boolean visible) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dipToPx(context, 40),
                CommonUtils.dipToPx(context, 40)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEvent(event, v, confirm);
                }
            }
        });
        return button;
    }
}
