package com.torberio.game.proxy.qihoo.bean;

/**
 * 游戏代理服务器上登录的用户
 */
public class QihooUserInfo {
	private String userID;
	private String channelUserId;
	private String token;

	/**
	 * @param userID
	 *            游戏代理的用户 id
	 * @param channelUserId
	 *            360 用户 id
	 * @param token
	 *            十六进制编码的 JSON，含 "username"
	 */
	public QihooUserInfo(String userID, String channelUserId, String token) {
		this.userID = userID;
		this.channelUserId = channelUserId;
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getToken() {
		return token;
	}
}
