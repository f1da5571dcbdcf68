package com.zentero.framework.login;

import android.content.Context;
import android.text.TextUtils;

import java.security.SecureRandom;

/**
 * Stand-in for the client of the user centre (a sign-in service that can't be had here): it
 * issues the "rd" auto-login ticket itself for a user whose Q and T cookies are given, and the
 * WAP jump URL is the page itself with that ticket.
 */
public class UserConnection {
    private static final SecureRandom random = new SecureRandom();

    public interface LoginCallBack {
        void onError(int code, String msg);

        void onSucess(LoginInfo info);
    }

    public UserConnection(Context context) {
    }

    public void requestForUserRD(LoginInfo info, LoginCallBack callBack) {
        if (TextUtils.isEmpty(info.qid) || TextUtils.isEmpty(info.qCookie) || TextUtils.isEmpty(info.tCookie)) {
            callBack.onError(-1, null);
            return;
        }
        info.rd = Long.toHexString(random.nextLong());
        callBack.onSucess(info);
    }

    public String getWapLoginJumpUrl(String pageUrl, String rd) {
        return pageUrl + (pageUrl.contains("?") ? "&" : "?") + "rd=" + rd;
    }
}
