package com.qihoo.gamecenter.sdk.login.plugin.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.account.AccountStore;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;
import com.qihoo.gamecenter.sdk.login.plugin.social.AccessTokenTask;
import com.qihoo.gamecenter.sdk.login.plugin.social.AuthorizationCodeTask;
import com.qihoo.gamecenter.sdk.login.plugin.social.CancelableCallback;
import com.qihoo.gamecenter.sdk.login.plugin.social.LoginCookieTask;
import com.qihoo.gamecenter.sdk.login.plugin.social.SocialUserLoginTask;
import com.qihoo.gamecenter.sdk.login.plugin.social.UseLocalTokenLogin4Social;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次登录：帐号列表，登录流程 (cookie → 授权码 → access token → 用户登录)，保存结果
 */
public class LoginSession {
    private Context context;
    private Intent intent;
    private boolean landscape;
    private boolean uiEnabled = true;
    private boolean canceled = false;
    private LinkedList<String> users = new LinkedList<String>();
    private String account;
    private String currentUserId;

    public LoginSession(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void setScreenOrientation(boolean landscape) {
        this.landscape = landscape;
    }

    public void setUiEnabled(boolean uiEnabled) {
        this.uiEnabled = uiEnabled;
    }

    public void reset() {
        canceled = false;
        account = null;
        currentUserId = null;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 本机没有其他 360 应用的共享帐号服务，本地帐号库即帐号服务，立即连上
     */
    public void bindService(ServiceListener listener) {
        listener.onServiceConnected(false);
    }

    public Object getAccountService() {
        return AccountStore.getInstance(context);
    }

    public void fetchUserList(UserListListener listener) {
        listener.onUserListReceived(AccountStore.getInstance(context).getAccounts());
    }

    public LinkedList parseUserList(String[] userList) {
        LinkedList<String> list = new LinkedList<String>();
        for (String user : userList) {
            if (!TextUtils.isEmpty(user)) {
                list.add(user);
            }
        }
        return list;
    }

    public void setUserList(LinkedList userList) {
        users = userList;
    }

    public void loadLocalUsers() {
        for (String user : AccountStore.getInstance(context).getAccounts()) {
            if (!users.contains(user)) {
                users.add(user);
            }
        }
    }

    /**
     * 只留下存有 access token 的帐号
     */
    public void filterUsers() {
        AccountStore store = AccountStore.getInstance(context);
        for (Iterator<String> it = users.iterator(); it.hasNext(); ) {
            String user = it.next();
            if (TextUtils.isEmpty(store.getAccessToken(user)) || TextUtils.isEmpty(store.getUserId(user))) {
                it.remove();
            }
        }
    }

    public int getUserCount() {
        return users.size();
    }

    /**
     * 自动登录且未给帐号时用列表里第一个帐号
     */
    public LoginParams buildLoginParams(boolean autoLogin, boolean silent, String account, String password) {
        if (autoLogin && account == null) {
            account = users.peekFirst();
        }
        return new LoginParams(account, password, autoLogin);
    }

    public void login(final LoginResultCallback callback, final LoginParams params, boolean showUi) {
        account = params.account;
        if (params.autoLogin) {
            currentUserId = AccountStore.getInstance(context).getUserId(account);
            new UseLocalTokenLogin4Social().login(context, account, new UseLocalTokenLogin4Social.LocalTokenListener() {
                @Override
                public void onResult(boolean success, JSONObject result) {
                    callback.onResult(success ? result : loginResult(-1, "自动登录失败"));
                }
            });
            return;
        }
        new LoginCookieTask(context, intent, params).executeWithCallback(new Step(callback) {
            @Override
            void next(JSONObject content) {
                currentUserId = content.optString("qid");
                authorize(callback, params);
            }
        });
    }

    private void authorize(final LoginResultCallback callback, final LoginParams params) {
        new AuthorizationCodeTask(context, intent, params).executeWithCallback(new Step(callback) {
            @Override
            void next(JSONObject content) {
                params.code = content.optString("code");
                fetchAccessToken(callback, params);
            }
        });
    }

    private void fetchAccessToken(final LoginResultCallback callback, final LoginParams params) {
        new AccessTokenTask(context, intent, params).executeWithCallback(new Step(callback) {
            @Override
            void next(JSONObject content) {
                userLogin(callback, params, content.optString("access_token"));
            }
        });
    }

    /**
     * 服务器用户登录；其结果 (出错时带 errno) 作为登录结果的 data
     */
    private void userLogin(final LoginResultCallback callback, LoginParams params, String token) {
        new SocialUserLoginTask(context, intent, token, params).executeWithCallback(new Step(callback) {
            @Override
            void next(JSONObject content) {
                if (content.has("errno")) {
                    callback.onResult(content);
                    return;
                }
                JSONObject jo = loginResult(0, "");
                try {
                    jo.put("data", content);
                } catch (JSONException e) {
                    Logger.error("LoginSession", "login result", e);
                }
                callback.onResult(jo);
            }
        });
    }

    /**
     * 流程的一步：出错时结束登录，否则进行下一步
     */
    private abstract static class Step extends CancelableCallback {
        private final LoginResultCallback callback;

        Step(LoginResultCallback callback) {
            this.callback = callback;
        }

        abstract void next(JSONObject content);

        @Override
        public void onResult(int errCode, String errMsg, JSONObject content) {
            if (errCode != 0 || content == null) {
                callback.onResult(loginResult(errCode, errMsg));
            } else {
                next(content);
            }
        }
    }

    private static JSONObject loginResult(int errno, String errmsg) {
        try {
            return new JSONObject(SignUtils.buildErrorJson(errno, errmsg));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * 保存登录结果，设为当前用户
     */
    public void saveLoginResult(JSONObject jo, String userId, String type, boolean notify) {
        JSONObject data = jo.optJSONObject("data");
        String accessToken = data == null ? null : data.optString("access_token");
        Logger.debug("LoginSession", "save ", type, " login of ", account);
        AccountStore.getInstance(context).save(account, userId, accessToken, jo.toString());
        com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession.setAccount(account);
        com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession.setUserId(userId);
        com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession.setAccessToken(accessToken);
        com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession.setLoginData(jo.toString());
    }

    public void finish() {
        users.clear();
    }
}
