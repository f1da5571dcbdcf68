package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 本机登录过的帐号和各自最近的登录结果
 */
public class AccountStore {
    private static AccountStore instance;
    private final SharedPreferences prefs;

    private AccountStore(Context context) {
        prefs = context.getSharedPreferences("qihoo_accounts", Context.MODE_PRIVATE);
    }

    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new AccountStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 最近登录的在前
     */
    public synchronized String[] getAccounts() {
        try {
            JSONArray names = new JSONArray(prefs.getString("accounts", "[]"));
            String[] accounts = new String[names.length()];
            for (int i = 0; i < accounts.length; i++) {
                accounts[i] = names.getString(i);
            }
            return accounts;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public synchronized void save(String account, String userId, String accessToken, String loginData) {
        JSONArray names = new JSONArray().put(account);
        for (String name : getAccounts()) {
            if (!name.equals(account)) {
                names.put(name);
            }
        }
        prefs.edit().putString("accounts", names.toString()).putString(account + ".uid", userId)
                .putString(account + ".token", accessToken).putString(account + ".data", loginData).apply();
    }

    public String getUserId(String account) {
        return prefs.getString(account + ".uid", null);
    }

    public String getAccessToken(String account) {
        return prefs.getString(account + ".token", null);
    }

    /**
     * 最近一次登录结果 JSON 文本 (errno, data)
     */
    public String getLoginData(String account) {
        return prefs.getString(account + ".data", null);
    }
}
