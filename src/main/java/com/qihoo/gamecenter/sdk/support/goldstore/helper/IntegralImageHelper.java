/*
 * Fetches remote images into a local file cache and shows them in ImageViews.
 * downloadIntegralImage turns a URL into a file name from its hash and downloads only when that
 * file is absent. loadImageInto runs that on a new thread and posts the resulting path back
 * through a Handler.
 */
package com.qihoo.gamecenter.sdk.support.goldstore.helper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.common.domain.Downloader;
import com.qihoo.gamecenter.sdk.common.util.HashUtils;
import com.qihoo.gamecenter.sdk.login.plugin.util.PathUtils;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

import java.io.File;
import java.net.URLEncoder;

import org.jalvora.lib.JalvoraHelper;

public class IntegralImageHelper
{
    public static String downloadIntegralImage(Context ctx, String url, boolean ninePatch)
    {
        if (ctx == null) return null;
        if (TextUtils.isEmpty(url)) return null;
        // The same URL and ninePatch flag always give the same name, so the existence check below
        // acts as the cache lookup; ".9.png" marks nine-patch images.
        String fileName = HashUtils.hash(url) + (ninePatch ? ".9.png" : ".png");
        String dir;
        // 1048576 bytes is 1 MiB. With more free space than that, the external files path is used;
        // otherwise the app's internal cache directory.
        if (JalvoraHelper.getSDCardAvaliableSize() > 1048576L) {
            dir = PathUtils.getExternalFilesPath(ctx) + File.separator + "imgcache_integral" + File.separator;
        } else {
            dir = ctx.getCacheDir() + File.separator + "imgcache_integral" + File.separator;
        }
        new File(dir).mkdirs();
        String savepath = dir + fileName;
        if (!new File(savepath).exists()) {
            SupportLog.info("GoldUtils", "begin download image");
            Downloader.getInstance(ctx).download(url, savepath);
        } else {
            SupportLog.info("GoldUtils", "local already exist the image");
        }
        // The download call's outcome is not checked, so callers get this path whether or not a
        // file was written.
        return savepath;
    }

    /**
     * Encodes as UTF-8 form data, e.g. "a b/c" becomes "a+b%2Fc". Any exception yields an empty
     * string.
     */
    public static String urlEncode(String url)
    {
        String result = "";
        try {
            result = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void loadImageInto(final Context ctx, final String url, final ImageView imageView)
    {
        if (TextUtils.isEmpty(url)) return;
        if (imageView == null) return;
        // The Handler binds to the calling thread's Looper, so the caller needs one, normally the
        // UI thread that owns imageView.
        final Handler handler = new Handler();
        new Thread(new Runnable()	{
            public void run() {
                final String path = IntegralImageHelper.downloadIntegralImage(ctx, url, false);
                handler.post(new Runnable() {
                    public void run() {
                        if (!TextUtils.isEmpty(path)) {
                            // createFromPath gives null for an unreadable file, which clears the
                            // view's image.
                            imageView.setImageDrawable(BitmapDrawable.createFromPath(path));
                        }
                    }
                });
            }
        }).start();
    }
}
