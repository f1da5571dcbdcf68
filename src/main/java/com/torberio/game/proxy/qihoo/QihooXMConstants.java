/*
 * Holds public, non-final static fields shared across the proxy: a login flag, notify URI and
 * product ID.
 */
package com.torberio.game.proxy.qihoo;

public class QihooXMConstants {
	public static boolean IS_LOGIN = false; // 用户是否登录
	public static String APP_SERVER_NOTIFY_URI
			= "http://gameproxy.example/game_agent/360/YOUR_APP_ID/lsjs" ;
	
	public static String PAY_PRODUCT_ID = "100";// 支付ID
}
