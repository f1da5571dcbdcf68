package com.qihoo.gamecenter.sdk.common.util;

import android.graphics.Bitmap;

public class DrawableUtils {

    /**
     * 缩成一半大小的图片 (图标、缩略图用)
     */
    public static Bitmap compress(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
    }
}
