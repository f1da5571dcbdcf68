package com.qihoo.gamecenter.sdk.suspend.data.local;

import android.widget.ImageView;

class ImageTarget
{

    private ImageView imageView;
    private boolean fromCache;

    /**
     * @return the imageView
     */
    public ImageView getImageView()
    {
        return imageView;
    }

    /**
     * @param imageView
     *          the imageView to set
     */
    public void setImageView(ImageView imageView)
    {
        this.imageView = imageView;
    }

    /**
     * 设置是否是从本地查找的图片 标记
     * 
     * @param b
     */
    public void setFromCache(boolean b)
    {
        fromCache = b;

    }

    /**
     * 是否是从本地进行内容拉取的
     * 
     * @return
     */
    public boolean isFromCache()
    {
        return fromCache;

    }

}
