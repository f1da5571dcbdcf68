/*
 * Re-authenticates a saved account by sending its stored access token through
 * SocialUserLoginTaskHelper.fetchSocialLogin on a new thread. If the server returns a token valid
 * for at least 7200 seconds, the new expiry and full reply are merged into the stored login data,
 * which is handed back. login writes context and listener into shared fields before starting the
 * thread, so a second call before the first finishes replaces the listener that both results go
 * to. Results are posted through a Handler bound to the Looper of the thread that created the
 * instance.
 */
package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.account.AccountStore;
import com.qihoo.gamecenter.sdk.login.plugin.util.HttpResult;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;

import org.json.JSONObject;

public class UseLocalTokenLogin4Social {
	private Context context;
	private LocalTokenListener listener;
	/**
	 * The no-argument Handler constructor needs a Looper on the creating thread and throws without
	 * one.
	 */
	private Handler handler = new Handler();

	public interface LocalTokenListener {
		public void onResult(boolean success, JSONObject result);
	}

	public void login(final Context context, final String account, final LocalTokenListener listener) {
		Logger.debug("Login.UseLocalTokenLogin4Social", "LocalTokenLogin Entry! account = ", account);
		this.context = context;
		this.listener = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				loginWithLocalToken(account);
			}
		}).start();
	}

	private void loginWithLocalToken(String account) {
		AccountStore accountStore = AccountStore.getInstance(context);
		boolean success = false;
		JSONObject result = null;
		if (accountStore != null) {
			String accessToken = accountStore.getAccessToken(account);
			String loginData = accountStore.getLoginData(account);
			String uid = accountStore.getUserId(account);
			// All three stored values are required; otherwise failure with a null result is
			// reported without any network call.
			if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(loginData)) {
				// The session user id and token are set before the request and are not cleared if
				// it fails.
				LoginSession.setUserId(uid);
				LoginSession.setAccessToken(accessToken);
				Intent intent = new Intent();
				// Because the access token is non-empty here, the helper takes its token-reuse
				// branch and never reads this login type.
				intent.putExtra("login_type", LoginParams.getDefaultLoginType());
				HttpResult httpResult = SocialUserLoginTaskHelper.fetchSocialLogin(context, intent, accessToken, account);
				if (httpResult == null || httpResult.json == null) {
					notifyListener(success, result);
					return;
				}
				try {
					JSONObject jresult = httpResult.json;
					int errno = jresult.optInt("errno", -1);
					if (errno == 0) {
						JSONObject data = jresult.optJSONObject("data");
						if (data != null) {
							JSONObject accessinfo = data.getJSONObject("accessinfo");

							JSONObject storedAccount = new JSONObject(loginData);
							JSONObject oldData = storedAccount.getJSONObject("data");

							JSONObject newTokenInfo = accessinfo.getJSONObject("token_info");
							// Example: expires_in 3600 is below 7200 and leaves success false with
							// a null result; 86400 succeeds.
							long newTokenExp = Long.parseLong(newTokenInfo.getString("expires_in"));
							// 有效期不少于两小时才使用新的
							if(newTokenExp >= 7200) {
								success=true;

								if(oldData.has("expires_in")) {
									oldData.remove("expires_in");
								}
								// Only expires_in and user_login_res inside the stored "data"
								// object are replaced; all other stored fields are kept.
								oldData.put("expires_in", newTokenExp);
								if(oldData.has("user_login_res")) {
									oldData.remove("user_login_res");
								}
								oldData.put("user_login_res",jresult);

								// The listener receives the whole stored account object, not just
								// its data part.
								result = storedAccount;
							}
						}
					}
				} catch (Exception e) {
					// Any parse error, including a non-numeric expires_in, reports failure with a
					// null result.
					Logger.error("Login.UseLocalTokenLogin4Social", "", e);
				}
			}
		}
		notifyListener(success, result);
	}


	/**
	 * 调用回调函数，返回结果
	 */
	private void notifyListener(final boolean success, final JSONObject result) {
		// Without a listener the outcome is dropped; with one, onResult runs on the Handler's
		// thread.
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onResult(success, result);
				}
			});
		}
	}
}
