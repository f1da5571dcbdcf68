package com.qihoo.gamecenter.sdk.suspend.image;

/**
 * 图片下载的结果
 */
public interface DownloadCallback {

    /**
     * @param filePath 缓存文件路径，失败时为 ""
     * @param url      图片地址
     * @return 结果已被使用
     */
    boolean onResult(String filePath, String url, int what);
}
