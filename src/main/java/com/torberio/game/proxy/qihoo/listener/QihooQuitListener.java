package com.torberio.game.proxy.qihoo.listener;

public interface QihooQuitListener {

	/**
	 * 退出成功
	 */
	public void onQuitSuccess();

	/**
	 * 退出失败
	 * 
	 * @param msg
	 *            失败信息
	 */
	public void onQuitFail(String msg);
}
