package com.zentero.qcoinpay.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示，以及按屏幕缩放的字号、尺寸 (短边不足 360dp 时按比例缩小)
 */
public final class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private static float scale(Activity activity) {
        float shortSide = Math.min(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity))
                / activity.getResources().getDisplayMetrics().density;
        return Math.min(1F, shortSide / 360F);
    }

    /**
     * @return 缩放后的字号 (sp)
     */
    public static float spToPx(Activity activity, float sp) {
        return sp * scale(activity);
    }

    /**
     * @return 缩放后的尺寸 (像素)
     */
    public static int dpToPx(Activity activity, float dp) {
        return ViewUtils.dpToPx(activity, dp * scale(activity));
    }
}
