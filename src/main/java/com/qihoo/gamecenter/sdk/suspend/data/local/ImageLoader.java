/*
 * Loads images into ImageViews in three tiers: two in-memory bitmap maps, then the ImageDiskCache
 * file cache, then a network download run as an ImageDownloadTask on a two-thread pool. display
 * either hits memory at once or records the view in pendingViews under its URL and calls
 * reloadPending. Each finished download reports through loadCallback, which starts loadAsync.
 * loadAsync decodes the file on a new thread, fills the maps and posts message 2. The handler then
 * sets the bitmap and drops the pending entry. shutdown stops the pool, clears pending views and
 * recycles cached bitmaps.
 */
package com.qihoo.gamecenter.sdk.suspend.data.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.common.util.DrawableUtils;
import com.qihoo.gamecenter.sdk.suspend.image.DownloadCallback;
import com.qihoo.gamecenter.sdk.suspend.image.ImageDownloadTask;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ImageLoader
{
    /**
     * Created lazily by submitLoadTask and set to null by shutdown, so the next download after a
     * shutdown builds a fresh pool.
     */
    private ScheduledExecutorService executor;
    private TimerTask cleanupTask;
    private Timer cleanupTimer;
    private Context context;
    /**
     * One ImageTarget per URL: a second display call for the same URL replaces the earlier view,
     * and only the newest view receives the bitmap.
     */
    private final Map pendingViews = new ConcurrentHashMap();
    private final Map bitmapCache = new ConcurrentHashMap();
    /**
     * Holds the results of DrawableUtils.compress, filled only for loads requested with
     * isFromCache set; bitmapCache holds the full-size originals.
     */
    private final Map compressedBitmapCache = new ConcurrentHashMap();

    private static ImageLoader instance;

    /**
     * The no-argument Handler posts to the looper of the thread that created the loader. Views are
     * therefore updated on that thread rather than on the decode threads.
     */
    private final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            ImageTarget imageView;

            if (2 == msg.what)
            {
                if (null != msg && null != msg.obj)
                {
                    BitmapResult result = (BitmapResult) msg.obj;
                    if (null != result)
                    {
                        // If the entry is already gone, for example after shutdown cleared the
                        // map, the bitmap stays cached but is shown nowhere.
                        imageView = (ImageTarget) pendingViews.get(result.getUrl());
                        if (null != imageView)
                        {
                            imageView.getImageView().setImageBitmap(result.getBitmap());
                            // Removals take the same class lock as reloadPending, so they don't
                            // interleave with its walk over the pending URLs.
                            synchronized (ImageLoader.class)
                            {
                                if (pendingViews.containsKey(result.getUrl()))
                                {
                                    pendingViews.remove(result.getUrl());
                                }
                            }
                        }
                    }

                }
            }
            else if (1 == msg.what)
            {
                String url = (String) msg.obj;
                if (!TextUtils.isEmpty(url))
                {
                    synchronized (ImageLoader.class)
                    {
                        if (pendingViews.containsKey(url))
                        {
                            pendingViews.remove(url);
                        }
                    }

                }
            }

        }
    };

    private ImageLoader(Context context)
    {
        if (null != context)
        {
            this.context = context;
        }

    }

    /**
     * Only the first context is kept: later calls return the existing instance and ignore their
     * argument.
     */
    public static ImageLoader getInstance(Context context)
    {
        if (null != instance)
        {
            return instance;
        }
        instance = new ImageLoader(context);
        return instance;

    }

    DownloadCallback loadCallback = new DownloadCallback()
    {

        // Both reloadPending and each ImageDownloadTask call this. When what is 0 and a path is
        // given, a still-pending view with an existing file starts loadAsync and returns true. A
        // URL with no pending view is dropped and returns false. A pending view whose file is
        // missing returns false with no further action.
        @Override
        public boolean onResult(String filePath, String netFromUrl, int what)
        {
            if (0 == what && !TextUtils.isEmpty(filePath))
            {
                ImageTarget imageView = (ImageTarget) pendingViews.get(netFromUrl);
                if (null != imageView && null != imageView.getImageView())
                {
                    File file = new File(filePath);
                    if (file.exists())
                    {

                        loadAsync(netFromUrl, imageView.isFromCache());
                        return true;
                    }
                }
                else
                {
                    synchronized (ImageLoader.class)
                    {
                        pendingViews.remove(netFromUrl);
                    }

                }
            }
            else
            {
                // Any other what value, or an empty path, sends the URL back to the network.
                submitLoadTask(netFromUrl, context);
            }

            return false;
        }

    };

    private void submitLoadTask(String urlImage, Context context)
    {
        Runnable runnable;
        // Two threads at most download at once; later tasks queue in the pool.
        if (null == executor)
        {
            executor = Executors.newScheduledThreadPool(2);
        }
        if (executor.isShutdown())
        {
            // 已关闭的线程池不做特殊处理，仍然提交任务
        }
        runnable = new ImageDownloadTask(context, urlImage, loadCallback);
        executor.submit(runnable);
    }

    /**
     * Recycles before clearing to release pixel memory. A view still holding one of these bitmaps
     * must get a new image before it is drawn again, because Android refuses to draw a recycled
     * bitmap.
     */
    public void clearBitmaps()
    {
        // 将图片回收掉
        for (Object value : bitmapCache.values())
        {
            Bitmap tmp = (Bitmap) value;
            if (null != tmp)
            {
                if (!tmp.isRecycled())
                {
                    tmp.recycle();
                }
            }
        }

        for (Object value : compressedBitmapCache.values())
        {
            Bitmap tmp = (Bitmap) value;
            if (null != tmp)
            {
                if (!tmp.isRecycled())
                {
                    tmp.recycle();
                }
            }
        }

        // 将缓存的图片清空
        bitmapCache.clear();
        compressedBitmapCache.clear();
    }

    /**
     * 填充图片资源，先读取内存缓存容器，如果没有再从本地文件读，再没有则从网络加载
     * 
     * @param url
     *          图片地址
     * @param imageView
     *          填充的imageView控件
     * @param isFromCache
     *          是否使用压缩后的图片
     */
    public void display(String url, ImageView imageView, boolean isFromCache)
    {
        // An empty or null URL does nothing. With isFromCache set, only the compressed map is
        // checked; otherwise only the full-size map. A hit is shown at once and nothing is
        // registered.
        boolean isNeedRefresh = true;
        if (!TextUtils.isEmpty(url))
        {
            if (isFromCache)
            {
                Bitmap temp = (Bitmap) compressedBitmapCache.get(url);
                if (temp != null)
                {
                    imageView.setImageBitmap(temp);
                    isNeedRefresh = false;
                }

            }
            else
            {
                Bitmap temp = (Bitmap) bitmapCache.get(url);
                if (temp != null)
                {
                    imageView.setImageBitmap(temp);
                    isNeedRefresh = false;
                }
            }
            if (isNeedRefresh)
            {
                ImageTarget iv = new ImageTarget();
                iv.setImageView(imageView);

                iv.setFromCache(isFromCache);
                pendingViews.put(url, iv);
                // Walks every pending URL, not only the one just added.
                reloadPending();
            }
        }

    }

    /**
     * 异步加载内容，从本地文件缓存读取图片，并将其缓存在map中，完成后通过handler通知结果。
     * 
     * @param netFromUrl
     *          图片地址
     * @param isFromCache
     *          是否使用压缩后的图片
     */
    public void loadAsync(final String netFromUrl, final boolean isFromCache)
    {
        Thread thread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // Runs on its own thread per call, so the disk read and compression stay off the
                // handler's thread.
                ImageDiskCache cache = ImageDiskCache.getInstance();
                Bitmap bitmap = cache.getBitmap(netFromUrl);
                BitmapResult result = null;
                if (null != bitmap && isFromCache)
                {
                    // The full bitmap is cached even in compressed mode. If compress returns null,
                    // no message is posted and the view stays pending until a later reloadPending.
                    Bitmap compressBitmap = DrawableUtils.compress(bitmap);
                    // 将图片解析完成后，将其放入内存中
                    bitmapCache.put(netFromUrl, bitmap);
                    if (null != compressBitmap)
                    {
                        compressedBitmapCache.put(netFromUrl, compressBitmap);

                        result = new BitmapResult();
                        result.setUrl(netFromUrl);
                        result.setFromCache(isFromCache);
                        result.setBitmap(compressBitmap);
                    }
                }
                else if (null != bitmap)
                {
                    // 将图片解析完成后，将其放入内存中
                    bitmapCache.put(netFromUrl, bitmap);
                    result = new BitmapResult();
                    result.setUrl(netFromUrl);
                    result.setFromCache(isFromCache);
                    result.setBitmap(bitmap);
                }

                // A missing disk bitmap posts nothing, which also leaves the URL in pendingViews.
                if (null != result)
                {
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = 2;
                    handler.sendMessage(msg);
                }

            }
        });
        thread.start();
    }

    public void shutdown()
    {
        if (null != executor && !executor.isShutdown())
        {
            executor.shutdown();
        }
        // Clearing pendingViews afterwards means results that arrive late find no view to update.
        executor = null;
        if (null != cleanupTask)
        {
            cleanupTask.cancel();
        }
        if (null != cleanupTimer)
        {
            cleanupTimer.purge();
            cleanupTimer.cancel();
        }
        cleanupTask = null;
        cleanupTimer = null;
        pendingViews.clear();
        clearBitmaps();
    }

    public void reloadPending()
    {
        // pendingViews is a ConcurrentHashMap, so its weakly consistent iterator tolerates
        // onResult removing entries during this walk without throwing.
        synchronized (ImageLoader.class)
        {
            Set urls = pendingViews.keySet();
            if (!urls.isEmpty())
            {
                Iterator iterator = urls.iterator();
                while (iterator.hasNext())
                {
                    String temp = (String) iterator.next();
                    String urlPath = ImageDiskCache.getInstance().getUrlFilePath(temp);
                    // An empty disk path, or onResult returning false, sends the URL to the
                    // network.
                    if (TextUtils.isEmpty(urlPath) || false == loadCallback.onResult(urlPath, temp, 0))
                    {
                        submitLoadTask(temp, context);
                    }
                    else
                    {
                        // The target is looked up again. If it is present, a load runs with its
                        // compression flag; if it is gone, message 1 asks the handler to drop the
                        // URL.
                        ImageTarget iTarget = (ImageTarget) pendingViews.get(temp);
                        if (null != iTarget)
                        {
                            loadAsync(temp, iTarget.isFromCache());
                        }
                        else
                        {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = temp;
                            handler.sendMessage(msg);
                        }

                    }

                }
            }
        }
    }

}
