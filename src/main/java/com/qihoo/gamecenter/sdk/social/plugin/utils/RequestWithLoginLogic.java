/*
 * Wraps a request given as a callback, so that a reply with errno 4001 triggers
 * JsonHelper.relogin. If relogin succeeds, the same callback runs one more time. Both entry points
 * share isLoginError: one takes a parsed HttpResult, and the other takes a raw string that it
 * parses itself.
 */
package com.qihoo.gamecenter.sdk.social.plugin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.util.HttpResult;

import org.json.JSONObject;

public class RequestWithLoginLogic
{
    //retry login then retry the request once
    public static HttpResult requestParsedResult(Context context, ParsedResultProvider provider)
    {
        SocialLog.logVerbose("RequestWithLoginLogic", new Object[] { "requestParsedResult entry!" });

        HttpResult result = null;
        if (provider == null) {
            return null;
        }
        result = provider.getResult();
        // A null result, or one with no json, is returned as is with no relogin attempt.
        if ((result != null) && (result.json != null) && (isLoginError(result.json))) {
            SocialLog.logVerbose("RequestWithLoginLogic", new Object[] { "login error" });
            boolean ok = JsonHelper.relogin(context);
            // If relogin fails, the first result, which carries the login error, is returned.
            if (ok) {
                SocialLog.logVerbose("RequestWithLoginLogic", new Object[] { "relogin success" });
                result = provider.getResult();
            }
        }
        return result;
    }

    public static String request(Context context, StringResultProvider provider)
    {
        SocialLog.logVerbose("RequestWithLoginLogic", new Object[] { "request Entry!" });

        String result = null;
        if (provider == null) {
            return null;
        }
        result = provider.getResultString();
        // An empty string skips the check. Text that is not JSON throws into the empty catch. In
        // both cases the first result is returned unchanged.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultObj = new JSONObject(result);
                if (isLoginError(resultObj)) {
                    SocialLog.logVerbose("RequestWithLoginLogic", new Object[] { "login error" });
                    boolean ok = JsonHelper.relogin(context);
                    if (ok) {
                        SocialLog.logVerbose("RequestWithLoginLogic", new Object[] { "relogin success" });
                        result = provider.getResultString();
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    private static boolean isLoginError(JSONObject result)
    {
        try {
            // optInt gives -1 when errno is absent or not numeric, so only an explicit 4001
            // counts.
            int errno = result.optInt("errno", -1);
            if (4001 == errno) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public interface ParsedResultProvider {
        HttpResult getResult();
    }

    public interface StringResultProvider {
        String getResultString();
    }
}
