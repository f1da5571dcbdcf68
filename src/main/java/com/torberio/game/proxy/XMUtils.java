package com.torberio.game.proxy;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.torberio.game.proxy.qihoo.QihooXMConstants;
import com.torberio.game.proxy.qihoo.bean.QihooUserInfo;

/**
 * 游戏代理的公共工具
 */
public class XMUtils {
	private static QihooUserInfo loginedUser;

	/**
	 * 支付结果通知游戏服务器的地址：渠道名和游戏在代理上的 id (meta-data XM_APP_ID)
	 */
	public static String getNotifyUrl(Context context, String channel) {
		return QihooXMConstants.APP_SERVER_NOTIFY_URI.replace("/360/", "/" + channel + "/")
				.replace("YOUR_APP_ID", String.valueOf(getManifestMeta(context, "XM_APP_ID")));
	}

	/**
	 * 游戏登录代理服务器后设置当前用户
	 */
	public static void setLoginedUser(QihooUserInfo user) {
		loginedUser = user;
	}

	public static QihooUserInfo getLoginedUser() {
		return loginedUser;
	}

	/**
	 * application 的 meta-data 值，没有时为 null
	 */
	public static String getManifestMeta(Context context, String key) {
		return CommonUtils.getMetaData(context, key);
	}
}
