package com.zentero.framework.util;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public final class DensityUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
