/*
 * Keeps a directory of downloaded files, each named by the last path segment of its URL, and
 * prunes it by age when it grows too large or storage runs low. The constructor calls init, which
 * reads the subclass's size limit and cleans the directory. getCacheDir resolves the directory
 * once and records whether external storage is used, which getAvailableSpace then relies on.
 * Writers fill a ".tmp" path and call commitTempFile, which swaps it into place, stamps its time
 * and cleans again. Lookups through getCachedFile also restamp the file, so recently used entries
 * sort last and survive pruning.
 */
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

  /**
   * init runs here, before any subclass fields are set, so getDefaultMaxSize and getSubDir must
   * not depend on subclass instance state.
   */
  public BaseFileCache(Context context)
  {
    this.context = context;
    init();
  }

  // Free space on the storage that holds the cache, in megabytes
  private long getAvailableSpace()
  {
    // Stays 0 until getCacheDir has set cacheDir, and also when there is no context or StatFs
    // throws, so callers treat those cases as less than 1 MB free.
    long availableMb = 0L;
    if ((!TextUtils.isEmpty(this.cacheDir)) && (this.context != null))
    {
      try
      {
        File storage = this.useExternalStorage ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs stat = new StatFs(storage.getPath());
        double availableBlocks = stat.getAvailableBlocks();
        // For example, 512000 free blocks of 4096 bytes give 2097152000 bytes, which is 2000 MB.
        availableMb = (long)(stat.getBlockSize() * availableBlocks / 1048576.0D);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return availableMb;
  }

  private String getFileName(String url)
  {
    String[] parts = url.split("/");
    return parts[parts.length - 1];
  }

  private String getTempFileName(String url)
  {
    String[] parts = url.split("/");
    return parts[parts.length - 1] + ".tmp";
  }

  // Deletes the oldest files when the cache is too large or the storage is full,
  // then removes empty files
  private boolean cleanCache(String dir)
  {
    boolean hasSpace = false;
    if (!TextUtils.isEmpty(dir))
    {
      File[] files = new File(dir).listFiles();
      if ((files != null) && (files.length > 0))
      {
        int totalSize = 0;
        for (int i = 0; i < files.length; i++)
          totalSize = (int)(totalSize + files[i].length());
        // Pruning starts when the summed file sizes exceed maxSizeMb megabytes or less than 1 MB
        // is free.
        if ((totalSize > 1048576 * this.maxSizeMb) || (1L > getAvailableSpace()))
        {
          // The loop condition is deleted <= toDelete, so one more file than toDelete is removed:
          // with 10 files, toDelete is (int)(1 + 4.0) = 5 and six of the oldest files go.
          int toDelete = (int)(1.0D + 0.4D * files.length);
          // Sorting by ascending modification time puts the oldest files first, so the least
          // recently touched entries are deleted first.
          Arrays.sort(files, new ModifiedTimeComparator());
          int deleted = 0;
          for (int i = 0; (deleted <= toDelete) && (i < files.length); i++)
            if (files[i] != null)
            {
              Logger.logMessage("LocalBaseFileCache", "removeCache delete=" + files[i].getName());
              files[i].delete();
              files[i] = null;
              deleted++;
            }
          // A second pass removes zero-length files that survived, such as empty leftovers from
          // failed writes; deleted slots were set to null and are skipped.
          for (int i = 0; i < files.length; i++)
          {
            if ((files[i] != null) && (files[i].length() <= 0L))
            {
              files[i].delete();
              files[i] = null;
            }
          }
        }
        // Reports space only when free megabytes exceed maxSizeMb; an empty or unlistable
        // directory counts as having space, while an empty dir string returns false.
        if (getAvailableSpace() > this.maxSizeMb)
          hasSpace = true;
      }
      else
      {
        hasSpace = true;
      }
    }
    return hasSpace;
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
      // Orders files by ascending lastModified, so equal times compare as 0.
      if (paramFile1.lastModified() > paramFile2.lastModified())
        return 1;
      if (paramFile1.lastModified() == paramFile2.lastModified())
        return 0;
      return -1;
    }
  }

  private void touchFile(String path)
  {
    if (!TextUtils.isEmpty(path))
    {
      try
      {
        File file = new File(path);
        file.setLastModified(System.currentTimeMillis());
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Returns the full path only if the file exists, otherwise null; with touch set, the
   * modification time is refreshed so cleanCache deletes the entry later.
   */
  public String findFile(String name, boolean touch)
  {
    String str = null;
    if (!TextUtils.isEmpty(name))
    {
      try
      {
        String path = getCacheDir() + "/" + name;
        File file = new File(path);
        if ((file != null) && (file.exists()))
        {
          if (touch)
            touchFile(path);
          str = path;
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

  /**
   * Takes a bare file name, not a URL; for a URL's last segment it gives the same path as
   * getUrlTempFilePath, which is how commitTempFile finds the file written through
   * getUrlTempFilePath.
   */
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

  /**
   * Returns null without a context.
   */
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
      // The storage choice is made only on the first call; later calls return the stored path even
      // if the mount state changes.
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

  public String commitTempFile(String name)
  {
    String str = null;
    // Refuses to commit when less than 1 MB is free and returns null, leaving the temp file in
    // place.
    if ((!TextUtils.isEmpty(name)) && (1L <= getAvailableSpace()))
    {
      String path = getCacheDir() + "/" + name;
      try
      {
        File tempFile = new File(getTempFilePath(name));
        File file = new File(path);
        // The existing final file is deleted first so the move can write the new copy under the
        // same name.
        if (file.exists())
          file.delete();
        FileUtils.moveFile(tempFile, file);
        tempFile.delete();
        touchFile(path);
        // Cleaning runs after the touch, so the new file counts as the newest entry when the
        // oldest ones are pruned.
        cleanCache(getCacheDir());
        str = path;
      }
      catch (IOException e)
      {
        // On a failed move the method returns null.
        Logger.logError("LocalBaseFileCache", e);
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
