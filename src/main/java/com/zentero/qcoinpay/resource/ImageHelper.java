package com.zentero.qcoinpay.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.qihoo.gamecenter.sdk.common.drawable.DrawableLoader;
import com.zentero.qcoinpay.QcoinUtil;

/**
 * 从资源包 (QcoinUtil.getResFullPath) 读图片，设为控件背景
 */
public final class ImageHelper {
    private static ImageHelper instance;
    private final Context context;

    private ImageHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageHelper(context);
        }
        return instance;
    }

    public Drawable getDrawable(int id) {
        return DrawableLoader.loadDrawable(context, QcoinUtil.getResFullPath(), id);
    }

    @SuppressWarnings("deprecation")
    public void setBackground(View view, int id) {
        view.setBackgroundDrawable(getDrawable(id));
    }

    /**
     * 按下、不可用时换图的背景
     */
    @SuppressWarnings("deprecation")
    public void setBackground(View view, int normal, int pressed, int disabled) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, getDrawable(pressed));
        states.addState(new int[]{android.R.attr.state_enabled}, getDrawable(normal));
        states.addState(new int[]{}, getDrawable(disabled));
        view.setBackgroundDrawable(states);
    }
}
