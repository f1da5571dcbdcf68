/*
 * Keeps one disk cache for downloaded images on top of the shared file-cache base class, under the
 * "image" subdirectory with a default limit of 100. Callers must call init with a non-null Context
 * before getInstance returns anything but null. getBitmap then looks up the cached path for a URL
 * and decodes that file into a Bitmap.
 */
package com.qihoo.gamecenter.sdk.suspend.data.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.suspend.cache.BaseFileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片缓存管理
 * 
 * 
 */
public class ImageDiskCache extends BaseFileCache
{
    private static ImageDiskCache instance = null;

    /**
     * Returns null until init has run with a non-null Context.
     */
    public static ImageDiskCache getInstance()
    {
        return instance;
    }

    public static void init(Context ctx)
    {
        // Later calls, or calls with a null Context, leave the existing instance untouched.
        if (null == instance && null != ctx)
        {
            instance = new ImageDiskCache(ctx);
        }
    }

    public ImageDiskCache(Context ctx)
    {
        super(ctx);
    }

    @Override
    protected String getSubDir()
    {
        return "image";
    }

    @Override
    protected int getDefaultMaxSize()
    {
        return 100;
    }

    /**
     * 获取文件缓存的Bitmap
     * 
     * @param url
     * @return Bitmap
     */
    public Bitmap getBitmap(String url)
    {
        Bitmap bitmap = null;
        // An empty or null path means the URL has no cached entry, so the method returns null.
        String cachePath = getCachedFile(url);

        if (!TextUtils.isEmpty(cachePath))
        {
            File file = new File(cachePath);
            if (file.exists())
            {
                FileInputStream fis = null;
                try
                {
                    fis = new FileInputStream(file);
                    bitmap = BitmapFactory.decodeStream(fis);
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (fis != null)
                    {
                        try
                        {
                            fis.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                if (bitmap != null)
                {
                    return bitmap;
                }
                else
                {
                    // A file that exists but cannot be opened or decoded is deleted, so the next
                    // lookup for the URL does not try to decode it again.
                    file.delete();
                }
            }
        }
        return bitmap;
    }

}
