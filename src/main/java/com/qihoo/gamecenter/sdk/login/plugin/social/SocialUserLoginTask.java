/*
 * Runs a social-account login request in the background and reshapes the server reply into the
 * token-style result that the user login SDK returns. doInBackgroundTask calls
 * SocialUserLoginTaskHelper.fetchSocialLogin with the token and account stored at construction. It
 * passes the reply JSON through convertUserLoginResult. It then wraps the result in an envelope
 * whose error_code is 0, error_msg is "ok", and content holds the converted object.
 */
package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.util.HttpResult;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;

import java.util.Arrays;

import org.json.JSONObject;

public class SocialUserLoginTask extends BaseTask {
	private String token = null;
	private LoginParams loginParams;

	public SocialUserLoginTask(Context context, Intent intent, String token, LoginParams params) {
		super(context, intent);
		this.token = token;
		this.loginParams = params;
	}

	/**
	 * 转化成与用户登录sdk同样的结果
	 */
	private JSONObject convertUserLoginResult(JSONObject loginResult, String accessToken) {
		// The input is returned unchanged unless errno is 0; only then is it replaced by the
		// converted object.
		JSONObject userLoginResult = loginResult;
		if (loginResult != null) {
			JSONObject converted = new JSONObject();
			int errno = -1;
			try {
				errno = loginResult.optInt("errno", -1);

				converted.put("server_code",
						loginResult.optString("server_code", ""));
				// A successful reply takes its token from data.accessinfo.accessToken and falls
				// back to the caller's token when that field is empty. If data or accessinfo is
				// missing, getJSONObject throws before the fallback runs. Example: a reply
				// {"errno":0} with a passed token "abc" still ends with errno -7.
				if(errno == 0) {
					String newAccessToken = "";
					long expiresIn = 0L;
					try {
						JSONObject data = loginResult.getJSONObject("data");
						JSONObject accessInfo = data.getJSONObject("accessinfo");
						newAccessToken = accessInfo.optString("accessToken", "");
						if(TextUtils.isEmpty(newAccessToken))
							newAccessToken = accessToken;
						JSONObject tokenInfo = accessInfo.getJSONObject("token_info");
						// expires_in stays 0 when token_info or its expires_in field is absent.
						expiresIn = tokenInfo.optLong("expires_in", 0);
					} catch (Throwable t) {
						// 缺少accessinfo时保留默认值
					}

					if (!TextUtils.isEmpty(newAccessToken)) {
						converted.put("access_token", newAccessToken);
						converted.put("expires_in", expiresIn);
						converted.put("refresh_token", "");
						converted.put("scope", "");
						converted.put("user_login_res", loginResult);
					} else {
						converted.put("errmsg", "UserLogin授权失败");
						converted.put("errno", -7);
					}

					userLoginResult = converted;
				}
			} catch (Exception e) {
				// On a JSON error, the partly filled converted object is returned, not the
				// original reply.
				Logger.error("Login.SocialUserLoginTask", "convertUserLoginJSONResult error!", e);
				userLoginResult = converted;
			}
		}
		return userLoginResult;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Copies the Object array into a String[] so the typed method can run. Arrays.copyOf
		// throws ArrayStoreException if any element is not a String.
		return doInBackgroundTask(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected String doInBackgroundTask(String... params) {
		HttpResult httpResult = SocialUserLoginTaskHelper.fetchSocialLogin(context, intent, token,
                loginParams.getAccount());
		// Only a parsed JSON reply gets converted and wrapped; every other outcome goes through
		// the result's own string form.
		if (httpResult != null && httpResult.json != null) {
			httpResult.json = convertUserLoginResult(httpResult.json, token);
			try {
				JSONObject result = new JSONObject();
				result.put("error_code", 0);
				result.put("error_msg", "ok");
				result.put("content", httpResult.json);
				return result.toString();
			} catch (Exception e) {
				Logger.error("Login.SocialUserLoginTask", "doInBackground err", e);
			}
		}
		return httpResult.toResultString();
	}
}
