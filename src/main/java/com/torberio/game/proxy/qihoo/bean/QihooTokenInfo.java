package com.torberio.game.proxy.qihoo.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 360 登录结果中的 token 信息
 */
public class QihooTokenInfo {
	private String accessToken;

	public static QihooTokenInfo parseJson(String jsonString) {
		try {
			QihooTokenInfo tokenInfo = new QihooTokenInfo();
			tokenInfo.accessToken = new JSONObject(jsonString).optString("access_token");
			return tokenInfo;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(accessToken);
	}

	public String getAccessToken() {
		return accessToken;
	}
}
