package com.zentero.framework.login;

/**
 * 用户的登录凭据：Q、T cookie 与用户中心换得的 rd
 */
public class LoginInfo {
    public String qid;
    public String qCookie;
    public String tCookie;
    /** 用户中心给出的自动登录票据 */
    public String rd;
}
