/*
 * Stores the game friend list for each user id: the time of its last fetch in shared preferences,
 * and the list text in an encrypted file under the app's files directory. Getters return defaults
 * ("0" for the time, null for the data) when nothing is stored or a read fails, and setters
 * overwrite earlier values. The preferences object is created on first use and then reused by
 * every later call.
 */
package com.qihoo.gamecenter.sdk.social.plugin.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.FileUtils;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialLog;
import com.qihoo.gamecenter.sdk.social.plugin.utils.JsonHelper;

import java.io.File;

public class InnerUserCache {
    /**
     * Created from whichever Context reaches getPreferences first and reused afterwards; mode 0 is
     * Context.MODE_PRIVATE.
     */
    private static SharedPreferences preferences = null;

    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("inner_user_cache_pre", 0);
        }
        return preferences;
    }

    public static String getGameFriendListLastTime(Context context, String qid) {
        SocialLog.logVerbose("Plugin.InnerUserCacheMgr", new Object[]{"getGameFriendListLastTime Entry!"});
        // The key is built from qid, so each user id has its own entry, and a null qid gives a key
        // ending in "null". "0" comes back when nothing was ever stored.
        return getPreferences(context).getString("game_friend_list_lasttime_" + qid, "0");
    }

    public static void setGameFriendListLastTime(Context context, String qid, String lastTime) {
        SocialLog.logVerbose("Plugin.InnerUserCacheMgr", new Object[]{"setGameFriendListLastTime Entry! qid: " + qid + "lasttime: " + lastTime});

        SharedPreferences.Editor editor = getPreferences(context).edit();

        editor.putString("game_friend_list_lasttime_" + qid, lastTime);
        // commit writes to disk before returning, so a later read in a new process sees the value;
        // its boolean result is not checked.
        editor.commit();
    }

    /**
     * Returns <filesDir>/innerusercache/ with a trailing separator, creating the directory when
     * missing. Callers append another separator, which java.io.File collapses.
     */
    private static String getCacheFolder(Context context) {
        String folder = context.getFilesDir().getAbsolutePath() + File.separator + "innerusercache" + File.separator;
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return folder;
    }

    public static String getGameFriendListCacheData(Context context, String qid) {
        SocialLog.logVerbose("Plugin.InnerUserCacheMgr", new Object[]{"getGameFriendListCacheData Entry! qid: " + qid});
        // One file per user id, named "gamefriendlist" plus qid.
        String path = getCacheFolder(context) + File.separator + "gamefriendlist" + qid;
        String data;
        try {
            File file = new File(path);
            if (!file.exists()) {
                SocialLog.logVerbose("Plugin.InnerUserCacheMgr", new Object[]{"friendlist cache file not exist!"});
                data = null;
            } else {
                data = FileUtils.readFile(file, "UTF-8");
                // An empty file content is returned as is, without decryption, so callers can get
                // "" as well as null.
                if (!TextUtils.isEmpty(data)) {
                    data = JsonHelper.decryptString(data, "!o0\"1&_M");
                }
            }
        } catch (Exception e) {
            // Any failure, in reading or in decryption, is logged and turned into null, so callers
            // see it as a cache miss.
            SocialLog.logError("Plugin.InnerUserCacheMgr", "", e);
            SocialLog.logVerbose("Plugin.InnerUserCacheMgr", new Object[]{"getGameFriendListCacheData Exception return null"});
            data = null;
        }

        return data;
    }

    public static void setGameFriendListCacheData(Context context, String qid, String data) {
        SocialLog.logVerbose("Plugin.InnerUserCacheMgr", new Object[]{"setGameFriendListCacheData Entry! qid: " + qid});
        String path = getCacheFolder(context) + File.separator + "gamefriendlist" + qid;
        try {
            // Encrypted with the same key the getter decrypts with, so the text round-trips. A
            // failed write is logged and not rethrown.
            FileUtils.writeFile(new File(path), JsonHelper.encryptString(data, "!o0\"1&_M"), "UTF-8");
        } catch (Exception e) {
            SocialLog.logError("Plugin.InnerUserCacheMgr", "", e);
        }
    }
}
