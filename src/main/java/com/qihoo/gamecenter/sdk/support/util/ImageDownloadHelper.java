/*
 * Downloads images into a per-URL cache file and merges concurrent requests for the same URL.
 * loadImage registers its callback under lock, and only the first request for a URL starts a
 * thread running downloadImageSync. That thread's JSON result, holding the file path, is posted to
 * the first caller's Handler. There notifyCallbacks removes the URL's list and calls every waiting
 * callback. getImagePath reads the path back out of that JSON.
 */
package com.qihoo.gamecenter.sdk.support.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.domain.Downloader;
import com.qihoo.gamecenter.sdk.common.util.HashUtils;
import com.qihoo.gamecenter.sdk.login.plugin.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.jalvora.lib.JalvoraHelper;
import org.json.JSONObject;

public class ImageDownloadHelper
{
    /**
     * Guards every read and write of callbackMap, which loadImage callers and the notifying thread
     * both reach.
     */
    private static final Object lock = new Object();
    // callbacks waiting for a running download, keyed by url
    private static HashMap callbackMap = new HashMap<>();

    /**
     * Gives null for a null object and an empty string when the path key is missing, so callers
     * must check for both.
     */
    public static String getImagePath(JSONObject jo)
    {
        String path = null;
        if (jo != null) {
            try {
                path = jo.optString("path", "");
            } catch (Throwable ex) {
                SupportLog.error("ImageDownloadHelper", "getDownloadImagePath parse jo error!", ex.getLocalizedMessage());
            }
        }
        return path;
    }

    /**
     * Returns null for an empty URL. Otherwise it returns {"path": savepath}, also when the file
     * was already cached. Storage is chosen by the same 1 MiB free-space switch, under an imgcache
     * directory.
     */
    public static JSONObject downloadImageSync(Context ctx, String url, boolean ninePatch) {
        SupportLog.info("ImageDownloadHelper", "downloadImageSync entry! url = ", url);
        JSONObject result;
        if (TextUtils.isEmpty(url)) {
            result = null;
        } else {
            String fileName = HashUtils.hash(url) + (ninePatch ? ".9.png" : ".png");
            String dir;
            if (JalvoraHelper.getSDCardAvaliableSize() > 1048576L) {
                dir = PathUtils.getExternalFilesPath(ctx) + File.separator + "imgcache" + File.separator;
            } else {
                dir = ctx.getCacheDir() + File.separator + "imgcache" + File.separator;
            }
            new File(dir).mkdirs();
            String savepath = dir + fileName;
            SupportLog.info("ImageDownloadHelper", "downloadImageSync savepath = ", savepath);
            if (!new File(savepath).exists()) {
                SupportLog.info("ImageDownloadHelper", "begin download image");
                // The download's result is not inspected, so the returned path may name a file
                // that was never written.
                Downloader.getInstance(ctx).download(url, savepath);
            } else {
                SupportLog.info("ImageDownloadHelper", "local already exist the image");
            }
            try {
                result = new JSONObject();
                result.put("path", savepath);
            } catch (Throwable ex) {
                ex.printStackTrace();
                SupportLog.error("ImageDownloadHelper", "downloadImageSync gen res error!", ex.getLocalizedMessage());
                result = null;
            }
        }
        return result;
    }

    public static void loadImage(final Context ctx, final boolean ninePatch, final String url, final ImageCallback callback)
    {
        // False means a download for this URL is already running and the callback just waits in
        // its list. An empty URL also returns false, so its callback is never called.
        if (addCallback(url, callback)) {
            // Created on the first caller's thread, which needs a Looper. All callbacks for this
            // URL run there, including ones added later from other threads.
            final Handler handler = new Handler();
            new Thread(new Runnable()	{
                public void run() {
                    final JSONObject jo = ImageDownloadHelper.downloadImageSync(ctx, url, ninePatch);
                    handler.post(new Runnable() {
                        public void run() {
                            ImageDownloadHelper.notifyCallbacks(url, jo);
                        }
                    });
                }
            }).start();
        }
    }

    // registers the callback; returns true only when no download for this url is pending yet
    private static boolean addCallback(String url, ImageCallback callback)
    {
        boolean first;
        if (TextUtils.isEmpty(url)) {
            first = false;
        } else {
            synchronized (lock) {
                ArrayList list = null;
                if (callbackMap.containsKey(url)) {
                    list = (ArrayList) callbackMap.get(url);
                }
                if (list == null) {
                    list = new ArrayList<>();
                    callbackMap.put(url, list);
                    first = true;
                } else {
                    first = false;
                }
                // With a null callback the first request still creates the list and starts a
                // download, though nobody is notified.
                if (callback != null) {
                    list.add(callback);
                }
            }
        }
        return first;
    }

    /**
     * Callbacks run while lock is held. Since the lock is reentrant, a callback may call loadImage
     * on the same thread; other threads wait until notification ends.
     */
    private static void notifyCallbacks(String url, JSONObject jo)
    {
        if (!TextUtils.isEmpty(url)) {
            synchronized (lock) {
                if (callbackMap.containsKey(url)) {
                    // taken out first: a callback that asks for the url again starts a new download
                    ArrayList list = (ArrayList) callbackMap.remove(url);
                    if (list != null && list.size() > 0) {
                        for (ImageCallback cb : (ArrayList<ImageCallback>) list) {
                            cb.onImageReady(jo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the downloadImageSync result, which is null when the URL was empty or the JSON
     * could not be built.
     */
    public interface ImageCallback
    {
        void onImageReady(JSONObject result);
    }
}
