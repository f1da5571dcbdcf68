package com.torberio.game.proxy.qihoo.listener;

public interface QihooPayListener {
    /**
     * 支付成功
     */
    void onPaySuccess();

    /**
     * 支付失败
     * 
     * @param errCode
     *            错误码
     * @param errMsg
     *            错误信息
     */
    void onPayFail(int errCode, String errMsg);
}
