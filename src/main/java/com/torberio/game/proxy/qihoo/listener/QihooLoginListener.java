package com.torberio.game.proxy.qihoo.listener;

/**
 * 登录结果返回的监听器
 *
 */
public interface QihooLoginListener {
    /**
     * 登录成功时执行
     * 
     * @param response
     *            登录成功的返回值data，样例{"access_token" : "XXXXXX"," login_cookie" : "XXXXXX"}
     */
    void loginSuccess(String response);

    /**
     * 登录失败时执行
     * 
     * @param errMsg
     *            失败信息
     */
    void LoginFail(String errMsg);
}
