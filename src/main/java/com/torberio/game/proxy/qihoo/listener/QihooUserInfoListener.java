package com.torberio.game.proxy.qihoo.listener;

import com.torberio.game.proxy.qihoo.bean.QihooUserInfo;

/**
 * 用户信息绑定监听
 *
 */
public interface QihooUserInfoListener {

    /**
     * 获得用户信息
     * @param qihooUserInfo
     *            用户信息, 取不到时为 null
     */
    void onGotUserInfo(QihooUserInfo qihooUserInfo);

}
