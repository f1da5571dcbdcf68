package com.qihoo.gamecenter.sdk.common.domain;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把网址的内容下载到文件
 */
public class Downloader {
    private static Downloader instance;
    private final Context context;

    private Downloader(Context context) {
        this.context = context;
    }

    public static synchronized Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return "success", 失败时为原因
     */
    public String download(String url, String savePath) {
        byte[] content = HttpClient.fetchBytes(context, url);
        if (content == null) {
            return "download failed: " + url;
        }
        File file = new File(savePath);
        File part = new File(savePath + ".part");
        try {
            FileOutputStream out = new FileOutputStream(part);
            out.write(content);
            out.close();
            return part.renameTo(file) ? "success" : "cannot save " + savePath;
        } catch (Exception e) {
            part.delete();
            return "cannot save " + savePath + ": " + e;
        }
    }
}
