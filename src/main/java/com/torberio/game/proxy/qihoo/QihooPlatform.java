/*
 * Wraps the 360 game SDK (Matrix, QPushAgent) behind static methods for push setup, login, user
 * lookup, pay, charge, quit, real-name registration and anti-addiction queries. Each UI flow
 * builds a Bundle with a function code and screen orientation, launches ContainerActivity through
 * Matrix, and parses the JSON string the SDK hands back to drive the caller's listener. State is
 * kept in static fields, so the calls depend on order: init first, then login, which stores the
 * token on success, then getUserInfo, which stores the logged-in user through XMUtils, and only
 * then pay or charge, which read both.
 */
package com.torberio.game.proxy.qihoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.psdk.QPushAgent;
import com.torberio.game.proxy.stat.common.R;
import com.torberio.game.proxy.XMUtils;
import com.torberio.game.proxy.qihoo.bean.QihooPayInfo;
import com.torberio.game.proxy.qihoo.bean.QihooTokenInfo;
import com.torberio.game.proxy.qihoo.bean.QihooUserInfo;
import com.torberio.game.proxy.qihoo.listener.QihooDoAfter;
import com.torberio.game.proxy.qihoo.listener.QihooLoginListener;
import com.torberio.game.proxy.qihoo.listener.QihooPayListener;
import com.torberio.game.proxy.qihoo.listener.QihooQuitListener;
import com.torberio.game.proxy.qihoo.listener.QihooUserInfoListener;
import com.torberio.game.proxy.qihoo.net.QihooUserInfoTask;

import java.util.Collections;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not instantiated by the shown code; every member is static, so one login, one pending payment
 * and one set of listeners exist per process, and a new call overwrites what an earlier one
 * stored.
 */
public class QihooPlatform {
	/**
	 * The activity most recently passed to login, pay, charge or quite; the real-name and
	 * anti-addiction calls launch from whichever one was stored last.
	 */
	private static Activity mActivity;
	private static String mNotifyUri;
	private static QihooLoginListener mLoginListener;
	private static QihooQuitListener mQuitListener;
	/**
	 * Set only by onGotTokenInfo after a valid login and cleared by logout; pay and charge report
	 * a failure while it is null.
	 */
	private static QihooTokenInfo mTokenInfo;
	private static QihooUserInfo mUserInfo;
	private static QihooPayListener mPayListener;

	/**
	 * Order details from the latest pay or charge call, held here until getQihooPayInfo copies
	 * them into the pay bean.
	 */
	private static String mMoneyAmount;
	private static String mUnitName;
	private static String mOrderId;
	/**
	 * Starts empty, so app_ext_1 is an empty string rather than null until a pay or charge call
	 * sets it.
	 */
	private static String mAppExt = "";

	/**
	 * init push
	 * 
	 * @param context
	 */
	public static void push_init(Context context) {
		QPushAgent.init(context);
	}

	/**
	 * alias push setting
	 */
	public static void push_setAlias(Context context, String alias) {
		QPushAgent.setAlias(context, alias);
	}

	/**
	 * set tags for push
	 */
	public static void push_setTags(Context context, Set<String> tags) {
		QPushAgent.setTags(context, tags);
	}

	/**
	 * show float window
	 * 
	 * @param isLandScape
	 *            :the orientation of screen ,true means landscape, false mean
	 *            portrait.
	 */
	public static void showFloatWindow(Activity context,
			final boolean isLandScape) {
		Log.i("XM", "float window");
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 2053);
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(context, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.i("XM", "float window data = " + data);
			}
		});
	}

	/**
	 * user login
	 * 
	 * @param isLandScape
	 *            :the orientation of screen ,true means landscape, false mean
	 *            portrait.
	 */
	public static void login(final boolean isLandScape, Activity context,
			QihooLoginListener loginListener) {
		// The listener and activity must be stored before the SDK is launched, because the
		// callback reaches the listener only through these static fields.
		mLoginListener = loginListener;
		mActivity = context;
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 257);
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(context, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d("XM", "XM : 360 mAccountSwitchCallback, data received");
				procGotTokenInfoResult(data);
			}
		});
	}

	/**
	 * the logged-in user on the game proxy, kept (XMUtils.setLoginedUser) for pay; the listener
	 * gets null when the game proxy gives none
	 */
	public static void getUserInfo(final QihooUserInfoListener listener) {
		// Expects a successful login first, since the access token is read from mTokenInfo; the
		// request body holds just that token.
		new QihooUserInfoTask(mActivity).fetchDataAndDo(
				Collections.singletonMap("access_token", mTokenInfo.getAccessToken()),
				new QihooDoAfter<String>() {
					@Override
					public void afterSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// optString returns an empty string for a missing key, so a reply
							// without channel_user_id still builds a user, and pay later sends
							// that empty value as qihoo_user_id.
							mUserInfo = new QihooUserInfo(json.optString("user_id"),
									json.optString("channel_user_id"), json.optString("token"));
							// Storing the user in XMUtils is what lets getQihooPayInfo find the
							// channel user id, token and user id later.
							XMUtils.setLoginedUser(mUserInfo);
							listener.onGotUserInfo(mUserInfo);
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onGotUserInfo(null);
						}
					}

					@Override
					public void afterFailed(String errMsg, Exception cause) {
						Log.i("XM", "360 get user info fail: " + errMsg);
						listener.onGotUserInfo(null);
					}
				});
	}

	/**
	 * user logout
	 * 
	 */
	public static void logout() {
		// Only the token is cleared; the stored user, listeners and activity stay, but any later
		// pay or charge fails until the next login.
		mTokenInfo = null;
	}

	/**
	 * pay
	 * 
	 * @param isLandScape
	 *            :the orientation of screen ,true means landscape, false mean
	 *            portrait.
	 */
	public static void pay(final boolean isLandScape, Activity context,
			String productName, String orderId, String moneyAmount,
			String appExt, QihooPayListener listener) {
		// All values go into static fields because doSdkPay and getQihooPayInfo take no order
		// arguments and read them from there.
		mMoneyAmount = moneyAmount;
		mUnitName = productName;
		mOrderId = orderId;
		mActivity = context;
		mPayListener = listener;
		mAppExt = appExt;

		mNotifyUri = XMUtils.getNotifyUrl(context, "360");
		QihooPlatform.doSdkPay(isLandScape, true);
	}

	/**
	 * charge
	 * 
	 * @param isLandScape
	 *            :the orientation of screen ,true means landscape, false mean
	 *            portrait.
	 */
	public static void charge(final boolean isLandScape, Activity context,
			String productName, String orderId, String appExt,
			QihooPayListener listener) {
		// Charge fixes the amount at "0" and passes isFixed as false, unlike pay, which passes the
		// caller's amount and true.
		mMoneyAmount = "0";
		mUnitName = productName;
		mOrderId = orderId;
		mActivity = context;
		mPayListener = listener;
		mAppExt = appExt;

		mNotifyUri = XMUtils.getNotifyUrl(context, "360");
		QihooPlatform.doSdkPay(isLandScape, false);
	}

	/**
	 * 
	 * @param context
	 *            :the main activity of the App.eg, MainActivity.
	 * @param isLandScape
	 *            :the orientation of screen ,true means landscape, false mean
	 *            portrait.
	 */
	public static void quite(Activity context, final boolean isLandScape,
			QihooQuitListener quitListener) {
		mQuitListener = quitListener;
		mActivity = context;
		QihooPlatform.doSdkQuit(isLandScape);
	}

	/**
	 * sdk init
	 * 
	 * @param context
	 */
	public static void init(Activity context) {
		Matrix.init(context);
	}

	/**
	 * sdk destory
	 * 
	 * @param context
	 */
	public static void destory(Activity context) {
		Matrix.destroy(context);
	}

	public static void realNameRegist(final boolean isLandScape,
			String qihooUserId) {
		QihooPlatform.doSdkRealNameRegister(isLandScape, qihooUserId);
	}

	public static void antiAddictionQuery(String accessToken, String qihooUserId) {
		QihooPlatform.doSdkAntiAddictionQuery(accessToken, qihooUserId);
	}

	private static void doSdkPay(final boolean isLandScape,
			final boolean isFixed) {
		// A missing token is reported through the same failure callback, using the code that the
		// SDK callback treats as an expired token.
		if (QihooPlatform.mTokenInfo == null) {
			Log.i("XM", "360 pay token invalid");
			mPayListener.onPayFail(4010201, "360 pay token invalid");
		} else {
			Intent intent = QihooPlatform.getPayIntent(isLandScape, isFixed);
			intent.putExtra("function_code", 1025);
			intent.putExtra("ui_background_pictrue", "");
			Matrix.invokeActivity(mActivity, intent, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					Log.d("XM", "pay/charge callback data : " + data);
					// An empty callback string triggers no listener call at all, neither success
					// nor failure.
					if (TextUtils.isEmpty(data)) {

					} else {
						// Becomes true once the JSON parses, before the switch runs, so the
						// parse-error failure below fires only when the JSONException path was
						// taken.
						boolean isCallbackParseOk = false;
						try {
							JSONObject jsonRes = new JSONObject(data);
							// error_code 状态码： 0 支付成功， -1
							// 支付取消， 1支付失败， -2支付进行中
							int errorCode = jsonRes.optInt("error_code");
							String errorMsg = jsonRes.optString("error_msg");
							isCallbackParseOk = true;
							// For example, {"error_code":-1} skips case 1 and reaches
							// onPayFail(-1, msg); case 1 falls into the same call. A code of -2
							// only logs, and any code not listed produces no callback.
							switch (errorCode) {
							case 0:
								// 支付成功
								mPayListener.onPaySuccess();
								break;
							case -2:
								// 支付中
								Log.i("XM", "360 paying...");
								break;
							case 1:
								// 支付失败
							case -1:
								// 支付取消
								mPayListener.onPayFail(errorCode, errorMsg);
								break;
							case 4010201:
								// token过期 需要重登录
								Log.i("XM", "pay token invalid!! need relogin!");
								mPayListener.onPayFail(errorCode,
										"pay token invalid!! need relogin!"
												+ errorMsg);
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reports code 10086 when the data was not empty but was not valid JSON.
						if (!isCallbackParseOk) {
							Log.i("XM", "pay data parse error!");
							mPayListener.onPayFail(10086,
									"pay data parse error!");
						}
					}
				}
			});
		}
	}

	/**
	 * Expects data such as {"error_code":0,"data":"..."}. Code 0 with a parsable, valid token
	 * reports success. Code -1 and any other code each report failure and return. Every remaining
	 * path (empty data, bad JSON, or code 0 with a missing or invalid token) ends in the single
	 * "get token fail" below.
	 */
	private static void procGotTokenInfoResult(String data) {
		boolean isCallbackParseOk = false;
		// data是 json格式，{"error_code":0,"error_msg":"登录成功","data":"json格式"}
		// 0 登录成功 -1 取消登录
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonRes = new JSONObject(data);
				int errNo = jsonRes.optInt("error_code");
				String dataString = jsonRes.optString("data");
				switch (errNo) {
				case 0: {
					// success
					QihooTokenInfo tokenInfo = QihooTokenInfo
							.parseJson(dataString);
					// If the token fails this check, the break leaves isCallbackParseOk false, so
					// failure is reported once, by the check after the try block.
					if (tokenInfo != null && tokenInfo.isValid()) {
						isCallbackParseOk = true;
						onGotTokenInfo(tokenInfo);
					}
				}
					break;
				case -1: {
					// cancel
					Log.i("XM", "XM : 360 user login cancelled!");
					mLoginListener.LoginFail("360 user login cancelled!");
					return;
				}
				default: {
					// login fail.
					Log.i("XM", "XM : 360 login fail! data = " + dataString);
					mLoginListener.LoginFail("user login fail! data = "
							+ dataString);
				}
					// The return keeps these cases from also reaching the final failure check, so
					// the listener is told only once.
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!isCallbackParseOk) {
			Log.i("XM", "XM : 360 login get token fail");
			mLoginListener.LoginFail("360 login get token fail");
		}
	}

	private static void onGotTokenInfo(QihooTokenInfo tokenInfo) {
		// Validity is checked again here, so this method also reports a failure if it is ever
		// called with a bad token.
		if (tokenInfo == null || !tokenInfo.isValid()) {
			mLoginListener.LoginFail("360 token error");
		} else {
			mTokenInfo = tokenInfo;
			mLoginListener.loginSuccess(tokenInfo.getAccessToken());
		}
	}

	/**
	 * The bean's values are copied into string extras under the keys the SDK pay screen reads;
	 * doSdkPay adds the function code to the intent afterwards.
	 */
	private static Intent getPayIntent(boolean isLandScape, boolean isFixed) {
		Bundle bundle = new Bundle();

		QihooPayInfo pay = getQihooPayInfo(isFixed);

		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("access_token", pay.getAccessToken());
		bundle.putString("qihoo_user_id", pay.getQihooUserId());
		bundle.putString("amount", pay.getMoneyAmount());
		bundle.putString("rate", pay.getExchangeRate());
		bundle.putString("product_name", pay.getProductName());
		bundle.putString("product_id", pay.getProductId());
		bundle.putString("notify_uri", pay.getNotifyUri());
		bundle.putString("app_name", pay.getAppName());
		bundle.putString("app_user_name", pay.getAppUserName());
		bundle.putString("app_user_id", pay.getAppUserId());
		bundle.putString("app_ext_1", pay.getAppExt1());
		bundle.putString("app_ext_2", pay.getAppExt2());
		bundle.putString("app_order_id", pay.getAppOrderId());

		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/*
	 * 充值时需要传递游戏中充值页面上的金额和互换比率
	 */
	private static QihooPayInfo getQihooPayInfo(boolean isFixed) {
		QihooPayInfo qihooPay = new QihooPayInfo();
		qihooPay.setAccessToken(mTokenInfo.getAccessToken());
		// Relies on getUserInfo having stored the logged-in user; the SDK user id sent here is
		// that user's channel user id, not the token's.
		qihooPay.setQihooUserId(XMUtils.getLoginedUser().getChannelUserId());
		qihooPay.setMoneyAmount(mMoneyAmount);
		// The exchange rate is read from the app's manifest meta-data on each payment, not passed
		// in by the caller.
		String exchangerate = XMUtils.getManifestMeta(mActivity,
				"QHOPENSDK_PAY_EXCHANGE_RATE");
		qihooPay.setExchangeRate(exchangerate);
		qihooPay.setProductName(mUnitName);
		qihooPay.setProductId(QihooXMConstants.PAY_PRODUCT_ID);
		qihooPay.setNotifyUri(mNotifyUri);

		qihooPay.setAppName(mActivity.getString(R.string.app_name));

		String token = XMUtils.getLoginedUser().getToken();
		try {
			// The stored user token is treated as hex-encoded JSON containing a username. Any
			// failure, whether bad hex or missing key, is only logged, and the bean is returned
			// without an app user name.
			JSONObject jsonObject = new JSONObject(getBase16Decode(token));
			String username = jsonObject.getString("username");
			Log.i("XM", "json info parsed, username = " + username);
			qihooPay.setAppUserName(username);
		} catch (JSONException e) {
			Log.e("XM", "parse json to get username error! " + e.toString());
		} catch (Exception e) {
			Log.e("XM", e.toString());
		}

		qihooPay.setAppUserId(XMUtils.getLoginedUser().getUserID());
		qihooPay.setAppExt1(mAppExt);
		qihooPay.setAppExt2("");
		qihooPay.setAppOrderId(mOrderId);
		Log.i("XM", "qihooPay bean = " + qihooPay.toString());
		return qihooPay;
	}

	private static void doSdkQuit(final boolean isLandScape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(mActivity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d("XM", "quit callback, data is " + data);
				try {
					JSONObject json = new JSONObject(data);
					// A missing "which" becomes -1, so only an explicit 0 counts as cancel; every
					// other value, including a missing one, is reported as a confirmed quit. If
					// the JSON does not parse, neither callback runs.
					int which = json.optInt("which", -1);
					json.optString("label");
					switch (which) {
					case 0:
						// 用户点击取消,继续游戏
						mQuitListener.onQuitFail("360 user cancle quit game!");
						break;
					default:
						// 用户点击确定
						mQuitListener.onQuitSuccess();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void doSdkRealNameRegister(final boolean isLandScape,
			String qihooUserId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putInt("function_code", 260);
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(mActivity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d("XM", "mRealNameRegisterCallback, data is " + data);
			}
		});
	}

	private static void doSdkAntiAddictionQuery(String accessToken,
			String qihooUserId) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putInt("function_code", 2052);
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		// Uses Matrix.execute rather than invokeActivity, and the result is only logged; nothing
		// is passed back to the caller.
		Matrix.execute(mActivity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.i("demo,anti-addiction query result = ", data);
			}
		});
	}

	public static String getBase16Decode(String hexString) throws Exception {
		// Decodes two hex characters per byte, so an odd-length input drops its last character.
		// For example, "7b7d" gives bytes 0x7b and 0x7d, which become "{}".
		byte[] bts = new byte[hexString.length() / 2];
		for (int i = 0; i < bts.length; i++) {
			// Values above 0x7f wrap when cast; "ff" parses to 255 and is stored as byte -1. A
			// non-hex pair throws NumberFormatException.
			bts[i] = (byte) Integer.parseInt(
					hexString.substring(i * 2, i * 2 + 2), 16);
		}
		// Converts the bytes with the platform's default charset.
		return new String(bts);
	}
}
