package com.qihoo.gamecenter.sdk.common.drawable;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 按字节数限量的位图缓存
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
