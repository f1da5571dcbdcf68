/*
 * Provides the file cache for qstore data, kept under the "qstore" subdirectory with a default
 * limit of 20 and created once by init from a non-null Context.
 */
package com.qihoo.gamecenter.sdk.suspend.data.local;

import android.content.Context;

import com.qihoo.gamecenter.sdk.suspend.cache.BaseFileCache;

/**
 * qstore 数据本地缓存
 * 
 */
public class QStoreCache extends BaseFileCache
{
    private static QStoreCache instance = null;

    public QStoreCache(Context ctx)
    {
        super(ctx);
    }

    public static void init(Context ctx)
    {
        // Repeated calls keep the first instance.
        if (null == instance && null != ctx)
        {
            instance = new QStoreCache(ctx);
        }
    }

    @Override
    protected String getSubDir()
    {
        return "qstore";
    }

    @Override
    protected int getDefaultMaxSize()
    {
        return 20;
    }

}
