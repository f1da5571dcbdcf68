package com.qihoo.gamecenter.sdk.suspend.image;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.domain.Downloader;
import com.qihoo.gamecenter.sdk.suspend.data.local.ImageDiskCache;
import com.qihoo.gamecenter.sdk.suspend.common.Logger;

/**
 * Downloads one image URL into the image disk cache and reports the path to a callback on
 * whichever thread runs it.
 */
public class ImageDownloadTask
  implements Runnable
{
  private final Context context;
  private final String url;
  private final DownloadCallback callback;
  private final String tag = "DownLoadImageTask";
  private final int retryCount = 0;

  public ImageDownloadTask(Context paramContext, String paramString, DownloadCallback paramCallback)
  {
    this.context = paramContext;
    this.callback = paramCallback;
    this.url = paramString;
  }

  /**
   * Writes to the cache's temp path for the URL, and only the result string "success" counts as a
   * finished download; the file is then committed under its final name. Any failure, including a
   * Throwable, returns "", while a successful download returns whatever commitUrlFile gives.
   */
  protected String download()
  {
    String str = ImageDiskCache.getInstance().getUrlTempFilePath(this.url);
    if (TextUtils.isEmpty(str))
    {
      str = "";
    }
    else
    {
      try
      {
        if (!"success".equals(Downloader.getInstance(this.context).download(this.url, str)))
        {
          Logger.logMessage("DownLoadImageTask", "下载 图片 失败");
          str = "";
        }
        else
        {
          str = ImageDiskCache.getInstance().commitUrlFile(this.url);
          Logger.logMessage("DownLoadImageTask", "下载 图片 成功" + str);
        }
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
        str = "";
      }
    }
    return str;
  }

  protected void notifyResult(String paramString)
  {
    // The callback gets the path, which may be empty or null, together with the source URL; the
    // third argument is always 0.
    if (this.callback != null)
      this.callback.onResult(paramString, this.url, 0);
  }

  @Override
  public void run()
  {
    notifyResult(download());
  }
}
