/*
 * Keeps per-user text caches as files in an "offlineusercache" folder under the app's files
 * directory, and checks whether each is still valid with a SharedPreferences map from filename to
 * the file's recorded modification time. Saving zeroes the recorded time, writes the encoded text,
 * then records the new modification time. Reading decodes the file only when its current
 * modification time equals the recorded one. Clearing zeroes the time and deletes the file. All
 * methods share one lazily loaded preferences instance.
 */
package com.qihoo.gamecenter.sdk.social.plugin.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.gamecenter.sdk.common.util.FileUtils;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialLog;
import com.qihoo.gamecenter.sdk.social.plugin.utils.JsonHelper;

import java.io.File;

public class OfflineCache
{
  /**
   * Set on first use by whichever time method runs first, then reused by every later call; each
   * key is a cache filename.
   */
  private static SharedPreferences timePrefs = null;

  /**
   * Creates the folder when absent so every caller can build file paths under it; the path string
   * is returned whether or not mkdirs succeeds.
   */
  private static String getUserCacheFolder(Context context)
  {
    SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "getUserCacheFolder Entry!" });
    String root = context.getFilesDir().getAbsolutePath() + File.separator + "offlineusercache";
    File dir = new File(root);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "user cache : " + root });
    return root;
  }

  public static String getUserCache(Context context, String filename)
  {
    SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "getUserCache Entry!" });
    if (TextUtils.isEmpty(filename)) {
      SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "filename is empty!" });
      return null;
    }

    String cache = null;

    // Returns null when the file is missing or its modification time differs from the recorded
    // one, for example when a save stopped after resetCacheTime and left the recorded value at 0.
    if (!isCacheValid(context, filename))
    {
      return cache;
    }

    String root = getUserCacheFolder(context);
    SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "root : " + root });
    SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "filename: " + filename });
    if (!TextUtils.isEmpty(root)) {
      try {
        File file = new File(root + "/" + filename);
        cache = FileUtils.readFile(file, "UTF-8");

        // If decodeContent throws, cache still holds the raw file text from the line above, and
        // that text is returned.
        cache = decodeContent(cache);
      } catch (Exception e) {
        SocialLog.logError("plugin.OfflineCacheManager", "getUserCache exception f: " + filename, e);
      }
    }
    return cache;
  }

  /**
   * Takes the string's platform-default bytes, passes them through JsonHelper.encryptBytes with
   * the same fixed key decodeContent uses, then applies Base64 flag 0 (DEFAULT), which inserts
   * line breaks.
   */
  private static String encodeContent(String cache) {
    byte[] value = cache.getBytes();
    byte[] encoded = JsonHelper.encryptBytes(value, "!o0\"1&_M".getBytes());
    return new String(Base64.encode(encoded, 0));
  }

  public static void saveUserCache(Context context, String filename, String cache)
  {
    SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "saveUserCache Entry!" });

    if (TextUtils.isEmpty(filename)) {
      SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "filename is empty!" });
      return;
    }
    if (TextUtils.isEmpty(cache)) {
      SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "content null!" });
      return;
    }

    String root = getUserCacheFolder(context);
    SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "root : " + root });
    SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "filename : " + filename });
    if (!TextUtils.isEmpty(root))
      try {
        // Zeroing the time before writing means a failed or partial write leaves a file whose
        // modification time does not match the stored value, so getUserCache rejects it.
        resetCacheTime(context, filename);

        String content = encodeContent(cache);

        File file = new File(root + "/" + filename);
        FileUtils.writeFile(file, content, "UTF-8");

        // This must run after the write so the stored value is the file's final modification time.
        // Any later change to the file outside saveUserCache makes the cache invalid.
        recordCacheTime(context, filename);
    } catch (Exception e) {
       SocialLog.logError("plugin.OfflineCacheManager", "saveUserCache exception f: " + filename, e);
    }
  }

  private static String decodeContent(String content)
  {
    // Undoes encodeContent in reverse order: Base64 decode first, then JsonHelper.decryptBytes
    // with the same key.
    byte[] value = Base64.decode(content.getBytes(), 0);
    byte[] decoded = JsonHelper.decryptBytes(value, "!o0\"1&_M".getBytes());
    return new String(decoded);
  }

  public static void clearUserCache(Context context, String filename)
  {
    SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "clearUserCache Entry!" });

    if (TextUtils.isEmpty(filename)) {
      SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "filename is empty!" });
      return;
    }

    String root = getUserCacheFolder(context);
    SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "root : " + root });
    SocialLog.logVerbose("plugin.OfflineCacheManager", new Object[] { "filename: " + filename });
    if (!TextUtils.isEmpty(root)) {
      // The time is zeroed before the delete, so a file that survives a failed delete still reads
      // as invalid.
      resetCacheTime(context, filename);

      File file = new File(root + "/" + filename);
      FileUtils.deleteFile(file);
    }
  }

  // A cache file counts only if its modification time matches the one recorded after saving it
  private static boolean isCacheValid(Context context, String filename) {
    String root = getUserCacheFolder(context);
    if (TextUtils.isEmpty(root)) {
      return false;
    }

    String fullname = root + "/" + filename;
    File file = new File(fullname);
    if ((!file.exists()) || (!file.isFile())) {
      return false;
    }

    if (timePrefs == null) {
      timePrefs = context.getSharedPreferences("sdk_user_cache_time", 0);
    }

    // A filename with no entry reads as 0, so a file that was never recorded is invalid.
    long time = timePrefs.getLong(filename, 0L);
    long lastModifyTime = file.lastModified();
    return time == lastModifyTime;
  }

  private static void recordCacheTime(Context context, String filename) {
    String root = getUserCacheFolder(context);
    if (TextUtils.isEmpty(root)) {
      return;
    }

    String fullname = root + "/" + filename;
    File file = new File(fullname);
    // If the write produced no file, nothing is recorded and the 0 set by resetCacheTime stays.
    if ((!file.exists()) || (!file.isFile())) { return;
    }
    if (timePrefs == null) {
      timePrefs = context.getSharedPreferences("sdk_user_cache_time", 0);
    }

    SharedPreferences.Editor editor = timePrefs.edit();
    long lastModifyTime = file.lastModified();
    editor.putLong(filename, lastModifyTime);
    // commit writes synchronously, so the time is stored before saveUserCache returns.
    editor.commit();
  }

  private static void resetCacheTime(Context context, String filename) {
    if (timePrefs == null) {
      timePrefs = context.getSharedPreferences("sdk_user_cache_time", 0);
    }

    SharedPreferences.Editor editor = timePrefs.edit();
    editor.putLong(filename, 0L);
    editor.commit();
  }
}
