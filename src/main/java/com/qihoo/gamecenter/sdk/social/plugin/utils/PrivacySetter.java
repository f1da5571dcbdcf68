/*
 * Keeps two privacy choices in preferences as "true"/"false" strings and sends them to a server as
 * on/off fields. syncSettings reads both choices and hands a map to syncToService. syncToService
 * sends a signed request on a new thread through RequestWithLoginLogic, so a login error gets one
 * relogin and retry. handleResponse then records, under a key built from the current user id,
 * whether the settings still need syncing. isNeedSync reads that same key.
 */
package com.qihoo.gamecenter.sdk.social.plugin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.common.util.HashUtils;
import com.qihoo.gamecenter.sdk.common.util.PreferenceUtils;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PrivacySetter {
    /**
     * Created eagerly in the static block, so getInstance never returns null and all callers share
     * one object.
     */
    private static PrivacySetter instance;
    static
    {
        instance = new PrivacySetter();
    }

    public static PrivacySetter getInstance()
    {
        return instance;
    }

    private void handleResponse(Context context, String res)
    {
        SocialLog.logVerbose("Plugin.PrivacySetter", new Object[] { "res = ", res });

        // The flag is set first and cleared only on errno 0 with data.status 1, so an empty reply,
        // a missing errno (read as -1), a missing field or unparsable JSON all leave it set.
        // Example: {"errno":0,"data":{"status":1}} clears it, while
        // {"errno":0,"data":{"status":0}} leaves it set.
        updateSyncFlag(context, true);

        if (TextUtils.isEmpty(res)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(res);
            int errno = result.optInt("errno", -1);
            if (errno != 0) {
                return;
            }
            JSONObject dataObject = result.getJSONObject("data");
            int status = dataObject.getInt("status");
            if (1 == status)
                updateSyncFlag(context, false);
        }
        catch (Exception e) {
        }
    }

    private void syncToService(final Context context, final Map map)
    {
        // The request runs off the caller's thread, so syncSettings returns before any reply
        // arrives, and handleResponse also runs on this new thread.
        new Thread(new Runnable()
        {
            public void run()
            {
                SocialLog.logVerbose("Plugin.PrivacySetter", new Object[] { "syncToService Entry!", " fields = ", map });

                RequestWithLoginLogic.StringResultProvider resultProvider =
                    new RequestWithLoginLogic.StringResultProvider() {
                    public String getResultString()
                    {
                        return requestSync(context, map);
                    }

                    private String requestSync(Context context, Map map)
                    {
                        String apiPath = "http://api.example/10/user/setprivacy?";

                        // appid and nonce go only into the public list. The access token, the
                        // hashed machine id and every map entry go into the list given to buildUrl
                        // as both its fourth and fifth arguments.
                        List publicParams = new ArrayList();
                        String appId = CommonUtils.getAppKey(context);
                        String nonce = JsonHelper.getNonce();
                        String accessToken = LoginSession.getAccessToken();
                        publicParams.add(new SignUtils.RequestParam("appid", appId));
                        publicParams.add(new SignUtils.RequestParam("nonce", nonce));

                        List signParams = new ArrayList();
                        signParams.add(new SignUtils.RequestParam("access_token", accessToken));

                        signParams.add(new SignUtils.RequestParam("mid", HashUtils.hash(JsonHelper.getMachineId(context))));

                        Iterator iterator = map.keySet().iterator();
                        while (iterator.hasNext()) {
                            // Keys and values are cast to String, so the map must hold only
                            // strings; syncSettings supplies exactly two.
                            String key = (String)iterator.next();
                            String value = (String)map.get(key);
                            signParams.add(new SignUtils.RequestParam(key, value));
                        }

                        String desKey = JsonHelper.getDesKey();

                        String url = JsonHelper.buildUrl(apiPath, publicParams, signParams, signParams, desKey);
                        SocialLog.logVerbose("Plugin.PrivacySetter", new Object[] { "url = ", url });
                        // The same getDesKey value is passed to both HttpClient.request and
                        // JsonHelper.decrypt. The returned string is what RequestWithLoginLogic
                        // checks for errno 4001.
                        return JsonHelper.decrypt(HttpClient.request(context, url, desKey), desKey);
                    }
                };
                String res = RequestWithLoginLogic.request(context, resultProvider);
                handleResponse(context, res);
            }
        }).start();
    }

    public void syncSettings(Context context)
    {
        boolean enable = isAccessContacts(context);
        boolean nick = isAddNickToInviteMsg(context);

        Map kvs = new HashMap();
        // Each choice is sent as "on" or "off", unlike the "true"/"false" strings kept locally.
        String value = "off";
        if (enable) {
            value = "on";
        }
        kvs.put("sdkaccesscontact", value);

        value = "off";
        if (nick) {
            value = "on";
        }

        kvs.put("sdkinvitefriendname", value);
        syncToService(context, kvs);
    }

    private void updateSyncFlag(Context context, boolean needSync)
    {
        // The key ends with the current user id, so each user has a separate flag; a null id gives
        // the suffix "null". Clearing removes the entry rather than writing "false".
        String uid = LoginSession.getUserId();
        if (needSync) {
            PreferenceUtils.putString(context, "user_privacy_setting_need_sync_" + uid, "true");
        } else {
            PreferenceUtils.removeValues(context, new String[] { "user_privacy_setting_need_sync_" + uid });
        }
    }

    public void setAccessContacts(Context context, boolean enable)
    {
        String value = "false";
        if (enable) {
            value = "true";
        }
        PreferenceUtils.putString(context, "usr_agree_access_contacts", value);
    }

    public boolean isAccessContacts(Context context)
    {
        String value = PreferenceUtils.getString(context, "usr_agree_access_contacts");
        // Only the exact stored string "true" counts; a missing key or any other value means
        // false.
        if ((value != null) && (value.equals("true"))) {
            return true;
        }
        return false;
    }

    public void setAddNickToInviteMsg(Context context, boolean enable)
    {
        String value = "false";
        if (enable) {
            value = "true";
        }
        PreferenceUtils.putString(context, "usr_agree_add_nick_to_invitemsg", value);
    }

    public boolean isAddNickToInviteMsg(Context context)
    {
        String value = PreferenceUtils.getString(context, "usr_agree_add_nick_to_invitemsg");
        if ((value != null) && (value.equals("true"))) {
            return true;
        }
        return false;
    }

    public boolean isNeedSync(Context context)
    {
        String needSyncFlagKey = "user_privacy_setting_need_sync_" + LoginSession.getUserId();
        String value = PreferenceUtils.getString(context, needSyncFlagKey);
        if ((value != null) && (value.equals("true"))) {
            return true;
        }
        return false;
    }
}
