package com.qihoo.gamecenter.sdk.login.plugin.login;

/**
 * 一次登录的参数
 */
public class LoginParams {
    private static final String DEFAULT_LOGIN_TYPE = "default";

    public final String account;
    public final String password;
    public final boolean autoLogin;
    /**
     * 授权得到的 code, 用来换 access token
     */
    public String code;

    public LoginParams(String account, String password, boolean autoLogin) {
        this.account = account;
        this.password = password;
        this.autoLogin = autoLogin;
    }

    public static String getDefaultLoginType() {
        return DEFAULT_LOGIN_TYPE;
    }

    public static String getLoginType() {
        return getDefaultLoginType();
    }

    /**
     * 登录的帐号
     */
    public String getAccount() {
        return account;
    }
}
