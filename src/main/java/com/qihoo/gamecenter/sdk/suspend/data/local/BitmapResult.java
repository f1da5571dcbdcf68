package com.qihoo.gamecenter.sdk.suspend.data.local;

import android.graphics.Bitmap;

/**
 * 从缓存读出的图片，交给等它的 ImageView
 */
class BitmapResult {
    private String url;
    private Bitmap bitmap;
    private boolean fromCache;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
