package com.qihoo.gamecenter.sdk.social.plugin.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.FileUtils;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialLog;
import com.qihoo.gamecenter.sdk.social.plugin.utils.JsonHelper;

import java.io.File;

public class InnerUserCache {
    private static SharedPreferences preferences = null;

    private static SharedPreferences getPreferences(Context paramContext) {
        if (preferences == null) {
            preferences = paramContext.getSharedPreferences("inner_user_cache_pre", 0);
        }
        return preferences;
    }

    public static String getGameFriendListLastTime(Context paramContext, String paramString) {
        SocialLog.logVerbose("Plugin.InnerUserCacheMgr", new Object[]{"getGameFriendListLastTime Entry!"});
        return getPreferences(paramContext).getString("game_friend_list_lasttime_" + paramString, "0");
    }

    public static void setGameFriendListLastTime(Context paramContext, String paramString, String paramValue) {
        SocialLog.logVerbose("Plugin.InnerUserCacheMgr", new Object[]{"setGameFriendListLastTime Entry! qid: " + paramString + "lasttime: " + paramValue});

        SharedPreferences.Editor localEditor = getPreferences(paramContext).edit();

        localEditor.putString("game_friend_list_lasttime_" + paramString, paramValue);
        localEditor.commit();
    }

    private static String getCacheFolder(Context paramContext) {
        String str = paramContext.getFilesDir().getAbsolutePath() + File.separator + "innerusercache" + File.separator;
        File localFile = new File(str);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        return str;
    }

    public static String getGameFriendListCacheData(Context paramContext, String paramString) {
        SocialLog.logVerbose("Plugin.InnerUserCacheMgr", new Object[]{"getGameFriendListCacheData Entry! qid: " + paramString});
        String str = getCacheFolder(paramContext) + File.separator + "gamefriendlist" + paramString;
        try {
            File localFile = new File(str);
            if (!localFile.exists()) {
                SocialLog.logVerbose("Plugin.InnerUserCacheMgr", new Object[]{"friendlist cache file not exist!"});
                paramString = null;
            } else {
                paramString = FileUtils.readFile(localFile, "UTF-8");
                if (!TextUtils.isEmpty(paramString)) {
                    paramString = JsonHelper.decryptString(paramString, "!o0\"1&_M");
                }
            }
        } catch (Exception localException) {
            SocialLog.logError("Plugin.InnerUserCacheMgr", "", localException);
            SocialLog.logVerbose("Plugin.InnerUserCacheMgr", new Object[]{"getGameFriendListCacheData Exception return null"});
            paramString = null;
        }

        return paramString;
    }

    public static void setGameFriendListCacheData(Context paramContext, String paramString1, String paramString2) {
        SocialLog.logVerbose("Plugin.InnerUserCacheMgr", new Object[]{"setGameFriendListCacheData Entry! qid: " + paramString1});
        String str = getCacheFolder(paramContext) + File.separator + "gamefriendlist" + paramString1;
        try {
            FileUtils.writeFile(new File(str), JsonHelper.encryptString(paramString2, "!o0\"1&_M"), "UTF-8");
        } catch (Exception localException) {
            SocialLog.logError("Plugin.InnerUserCacheMgr", "", localException);
        }
    }
}
