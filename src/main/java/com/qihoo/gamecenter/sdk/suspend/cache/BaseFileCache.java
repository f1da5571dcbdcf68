package com.qihoo.gamecenter.sdk.suspend.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.FileUtils;

import com.qihoo.gamecenter.sdk.suspend.common.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public abstract class BaseFileCache
{
  protected Context context;
  protected boolean useExternalStorage = false;
  protected String cacheDir = null;
  protected int maxSizeMb = 10;

  public BaseFileCache(Context paramContext)
  {
    this.context = paramContext;
    init();
  }

  // Free space on the storage that holds the cache, in megabytes
  private long getAvailableSpace()
  {
    long l1 = 0L;
    if ((!TextUtils.isEmpty(this.cacheDir)) && (this.context != null))
    {
      try
      {
        File localFile = this.useExternalStorage ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs localStatFs = new StatFs(localFile.getPath());
        double d = localStatFs.getAvailableBlocks();
        l1 = (long)(localStatFs.getBlockSize() * d / 1048576.0D);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return l1;
  }

  private String getFileName(String paramString)
  {
    String[] arrayOfString = paramString.split("/");
    return arrayOfString[(-1 + arrayOfString.length)];
  }

  private String getTempFileName(String paramString)
  {
    String[] arrayOfString = paramString.split("/");
    return arrayOfString[(-1 + arrayOfString.length)] + ".tmp";
  }

  // Deletes the oldest files when the cache is too large or the storage is full,
  // then removes empty files
  private boolean cleanCache(String paramString)
  {
    boolean bool = false;
    if (!TextUtils.isEmpty(paramString))
    {
      File[] arrayOfFile = new File(paramString).listFiles();
      if ((arrayOfFile != null) && (arrayOfFile.length > 0))
      {
        int i = 0;
        for (int m = 0; m < arrayOfFile.length; m++)
          i = (int)(i + arrayOfFile[m].length());
        if ((i > 1048576 * this.maxSizeMb) || (1L > getAvailableSpace()))
        {
          int k = (int)(1.0D + 0.4D * arrayOfFile.length);
          Arrays.sort(arrayOfFile, new ModifiedTimeComparator());
          int j = 0;
          for (int n = 0; (j <= k) && (n < arrayOfFile.length); n++)
            if (arrayOfFile[n] != null)
            {
              Logger.logMessage("LocalBaseFileCache", "removeCache delete=" + arrayOfFile[n].getName());
              arrayOfFile[n].delete();
              arrayOfFile[n] = null;
              j++;
            }
          for (int n = 0; n < arrayOfFile.length; n++)
          {
            if ((arrayOfFile[n] != null) && (arrayOfFile[n].length() <= 0L))
            {
              arrayOfFile[n].delete();
              arrayOfFile[n] = null;
            }
          }
        }
        if (getAvailableSpace() > this.maxSizeMb)
          bool = true;
      }
      else
      {
        bool = true;
      }
    }
    return bool;
  }

  private class ModifiedTimeComparator
    implements Comparator
  {
    private ModifiedTimeComparator()
    {
    }

    @Override
    public int compare(Object paramObject1, Object paramObject2)
    {
      return compareByModified((File)paramObject1, (File)paramObject2);
    }

    public int compareByModified(File paramFile1, File paramFile2)
    {
      if (paramFile1.lastModified() > paramFile2.lastModified())
        return 1;
      if (paramFile1.lastModified() == paramFile2.lastModified())
        return 0;
      return -1;
    }
  }

  private void touchFile(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      try
      {
        File localFile = new File(paramString);
        localFile.setLastModified(System.currentTimeMillis());
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  public String findFile(String paramString, boolean paramBoolean)
  {
    String str = null;
    if (!TextUtils.isEmpty(paramString))
    {
      try
      {
        String str1 = getCacheDir() + "/" + paramString;
        File localFile = new File(str1);
        if ((localFile != null) && (localFile.exists()))
        {
          if (paramBoolean)
            touchFile(str1);
          str = str1;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return str;
  }

  protected abstract int getDefaultMaxSize();

  public String getFilePath(String paramString)
  {
    String str = null;
    if (!TextUtils.isEmpty(paramString))
      str = getCacheDir() + "/" + paramString;
    return str;
  }

  public String getUrlFilePath(String paramString)
  {
    String str = null;
    if (!TextUtils.isEmpty(paramString))
      str = getFilePath(getFileName(paramString));
    return str;
  }

  public String getTempFilePath(String paramString)
  {
    String str = null;
    if (!TextUtils.isEmpty(paramString))
      str = getCacheDir() + "/" + paramString + ".tmp";
    return str;
  }

  protected abstract String getSubDir();

  public String getCachedFile(String paramString)
  {
    String str = null;
    if (!TextUtils.isEmpty(paramString))
      str = findFile(getFileName(paramString), true);
    return str;
  }

  public String getCacheDir()
  {
    String str;
    if (this.context == null)
    {
      str = null;
    }
    else if (!TextUtils.isEmpty(this.cacheDir))
    {
      str = this.cacheDir;
    }
    else
    {
      this.useExternalStorage = Environment.getExternalStorageState().equals("mounted");
      if (this.useExternalStorage)
        this.cacheDir = (Environment.getExternalStorageDirectory().toString() + "/examplegamesdk/.cache");
      else
        this.cacheDir = this.context.getCacheDir().toString();
      String subDir = getSubDir();
      if (!TextUtils.isEmpty(subDir))
        this.cacheDir = (this.cacheDir + "/" + subDir);
      new File(this.cacheDir).mkdirs();
      str = this.cacheDir;
    }
    return str;
  }

  public void init()
  {
    this.maxSizeMb = getDefaultMaxSize();
    cleanCache(getCacheDir());
  }

  public String getUrlTempFilePath(String paramString)
  {
    String str = null;
    if (!TextUtils.isEmpty(paramString))
      str = getCacheDir() + "/" + getTempFileName(paramString);
    return str;
  }

  public String commitTempFile(String paramString)
  {
    String str = null;
    if ((!TextUtils.isEmpty(paramString)) && (1L <= getAvailableSpace()))
    {
      String str1 = getCacheDir() + "/" + paramString;
      try
      {
        File localFile1 = new File(getTempFilePath(paramString));
        File localFile2 = new File(str1);
        if (localFile2.exists())
          localFile2.delete();
        FileUtils.moveFile(localFile1, localFile2);
        localFile1.delete();
        touchFile(str1);
        cleanCache(getCacheDir());
        str = str1;
      }
      catch (IOException localIOException)
      {
        Logger.logError("LocalBaseFileCache", localIOException);
      }
    }
    return str;
  }

  public String commitUrlFile(String paramString)
  {
    String str = null;
    if (!TextUtils.isEmpty(paramString))
      str = commitTempFile(getFileName(paramString));
    return str;
  }
}
