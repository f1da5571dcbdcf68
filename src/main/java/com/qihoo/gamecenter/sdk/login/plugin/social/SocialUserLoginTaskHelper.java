/*
 * Builds, signs and sends the social login request, and records whether an invite-share relation
 * has been reported. fetchSocialLogin either asks for a new token (version, hashed device id,
 * channel, login type, client id) or resends a supplied access token. It then adds share
 * parameters, login and registration timings and the SDK version, and signs everything into a URL
 * with a DES key. That key is also used for the request and for parsing the reply. Share state
 * lives in a per-package flag file under an "iv" directory. needsShareFlag checks that the file is
 * absent, and markShareSent creates it once the server confirms the share. After that, later
 * logins stop sending the share parameters.
 */
package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.ChannelUtils;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.common.util.HashUtils;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.HttpResult;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginCostTracker;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.PathUtils;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils.RequestParam;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SocialUserLoginTaskHelper {

	/**
	 * Exact names that, in debug mode only, receive fixed share parameters.
	 */
	private static final String[] TEST_ACCOUNTS = new String[]{"demotest002", "demotest003", "demotest004",
			"demotest005","demotest006", "demotest007","demotest008","demotest009","demotest010"};
	/**
	 * 社交用户登陆
	 */
	public static HttpResult fetchSocialLogin(Context context, Intent intent, String accessToken,
											  String localTokenLoginUserName) {
		List<RequestParam> baseParams = new ArrayList<RequestParam>();
		String appid = CommonUtils.getAppId(context);
		String nonce = SignUtils.createNonce();
		baseParams.add(new RequestParam("appid", appid));
		baseParams.add(new RequestParam("nonce", nonce));
		List<RequestParam> p = new ArrayList<RequestParam>();
		String channel = CommonUtils.getChannel(context);
		String deviceId = AppInfo.getDeviceId(context, null);
		// The hashed id is used both as mid and as device_identity.
		deviceId = HashUtils.hash(deviceId);
		// A null or empty token selects the new-token request; a present token skips version, mid,
		// channel, login type and client id.
		if (TextUtils.isEmpty(accessToken)) {
			Logger.debug("SocialUserLoginTaskHelper", "fetch new access token!");
			String sdkVer = SignUtils.getSdkVersion();
			String ver = "Qhopensdk-".concat(sdkVer);
			String loginType = intent.getStringExtra("login_type");
			Logger.debug("SocialUserLoginTaskHelper", "ver = ", ver);
			Logger.debug("SocialUserLoginTaskHelper", "mid = ", deviceId);
			Logger.debug("SocialUserLoginTaskHelper", "channel = ", channel);
			Logger.debug("SocialUserLoginTaskHelper", "login_type = ", loginType);
			Logger.debug("SocialUserLoginTaskHelper", "client_id = ", appid);
			p.add(new RequestParam("version", ver));
			p.add(new RequestParam("mid", deviceId));
			p.add(new RequestParam("DChannel", channel));
			p.add(new RequestParam("oauth2_login_type", loginType));
			p.add(new RequestParam("client_id", appid));
		} else {
			Logger.debug("SocialUserLoginTaskHelper", "use local access_token = ", "***");
			p.add(new RequestParam("access_token", accessToken));
		}

		// 身份认证的
		boolean modifyShareParams = false;
		// Holds the share source so that markShareSent can check its prefix after the reply
		// arrives.
		String f = null;

		// In debug mode only test accounts get share parameters, and the flag file is not
		// consulted, so they are sent on every such login. Otherwise the channel's share value is
		// sent only when needsShareFlag allows it.
		if (LoginSession.isDebugMode()) {
			Logger.debug("SocialUserLoginTaskHelper","in debug mode, account: ", localTokenLoginUserName);
			// 调试模式
			if (!TextUtils.isEmpty(localTokenLoginUserName)) {
				if (isTestAccount(localTokenLoginUserName)) {
					// 测试账号登陆
					Logger.debug("SocialUserLoginTaskHelper","debug test account login");
					modifyShareParams = true;
					f = "qch_np_iv_0jpmwqd";
					Logger.debug("SocialUserLoginTaskHelper","debug add share from params: f = ", f, " identity = ", deviceId);
					p.add(new RequestParam("shareapp_from", f));
					p.add(new RequestParam("device_identity", deviceId));
				}
			}
		} else {
			// 获取渠道号中是否有from字段
			String shareFrom = ChannelUtils.getShareFrom(context);
			Logger.debug("SocialUserLoginTaskHelper","get share from: ", shareFrom);
			f = shareFrom;
			if (!TextUtils.isEmpty(shareFrom) && needsShareFlag(context, shareFrom)) {
				modifyShareParams = true;
				// 已经接受邀请,但是邀请关系没有上送过
				Logger.debug("SocialUserLoginTaskHelper", "add share from params: f = ", f, " identity = ", deviceId);
				p.add(new RequestParam("shareapp_from", f));
				p.add(new RequestParam("device_identity", deviceId));
			} else {
				Logger.debug("SocialUserLoginTaskHelper", "did not add share from params");
			}
		}



		// 添加登陆消耗时间
		long loginTS = LoginCostTracker.getLoginCost(context);
		long regTS = LoginCostTracker.getRegCost(context);
		String regType = LoginCostTracker.getRegType(context);
		Logger.debug("SocialUserLoginTaskHelper", "logincost = ", loginTS);
		Logger.debug("SocialUserLoginTaskHelper", "regcost = ", regTS);
		Logger.debug("SocialUserLoginTaskHelper", "regtype = ", regType);
		// Timings are sent only when positive; regcost is sent only together with a non-empty
		// regtype.
		if (loginTS > 0) {
			p.add(new RequestParam("logincost", String.valueOf(loginTS)));
		}
		if (regTS > 0 && !TextUtils.isEmpty(regType)) {
			p.add(new RequestParam("regcost", String.valueOf(regTS)));
			p.add(new RequestParam("regtype", regType));
		}

		String sdkVer = SignUtils.getSdkVersion();
        p.add(new RequestParam("sdkver", sdkVer));

		String desKey = SignUtils.getDesKey();

		String url = SignUtils.buildUrl("https://login.service.example/10/user/login?", baseParams, p, p, desKey);
		Logger.debug("SocialUserLoginTaskHelper", "appid=", appid);
		Logger.debug("SocialUserLoginTaskHelper", "nonce=", nonce);
		Logger.debug("SocialUserLoginTaskHelper", "access_token=", "***");
		Logger.debug("SocialUserLoginTaskHelper", "DesKey=", "***");
		Logger.debug("SocialUserLoginTaskHelper", "sdkver = ", sdkVer);
		Logger.debug("SocialUserLoginTaskHelper", "url=", url);
		// The same DES key passes to the request and to parseResult, so signing and decoding must
		// agree on it.
		String retStr = HttpClient.request(context, url, desKey);
		Logger.debug("SocialUserLoginTaskHelper", "server ret =", retStr);
		HttpResult httpResult = SignUtils.parseResult("SocialUserLoginTaskHelper", context, retStr, desKey, url);

		if (httpResult != null && httpResult.json != null) {
			if(modifyShareParams) {
				// 解析share app res
				JSONObject json = httpResult.json;
				int errnoVal = json.optInt("errno",-1);
				// The flag is written only for errno 0 with a nonzero data.shareapp_result. A
				// missing field counts as 0, so the parameters are sent again on the next login.
				if(errnoVal == 0) {
					try {
						int res = json.getJSONObject("data").optInt("shareapp_result", 0);
						Logger.debug("SocialUserLoginTaskHelper","share app res :", res);
						if(res != 0) {
							markShareSent(context, f);
						}
					} catch (Throwable e) {
						Logger.error("SocialUserLoginTaskHelper", "parse share res error", e);
						e.printStackTrace();
					}
				}
			}
			try {
				// Stamps server_code "c" on every parsed reply, overriding any server value;
				// SocialUserLoginTask copies this field into its converted result.
				httpResult.json.put("server_code", "c");
			} catch (Throwable e) {
			}
		}
		return httpResult;
	}

	/**
	 * 获得标志位文件
	 */
	private static String getIvFlagPath(Context context) {
		// Returns <files dir>/iv/<package name>, or null when the files dir is empty or any step
		// throws. Callers treat null as "cannot track": needsShareFlag returns false and
		// markShareSent does nothing.
		String filePath = null;
		try {
			String dirPath = PathUtils.getFileDir(context);// 登陆完成后，如果上送过了，需要写个标志表示上送过了，避免不停上送
			if (!TextUtils.isEmpty(dirPath)) {
				String packageName = context.getPackageName();
				dirPath += File.separator + "iv";
				File fileDir = new File(dirPath);
				// Creates the iv directory when it is missing, so the flag file can be created
				// inside it later.
				if (!fileDir.exists() || !fileDir.isDirectory()) {
					fileDir.deleteOnExit();
					fileDir.mkdirs();
				}
				filePath = dirPath + File.separator + packageName;
				Logger.debug("SocialUserLoginTaskHelper","iv path: ", filePath);
			}
		} catch (Throwable e) {
			Logger.error("SocialUserLoginTaskHelper","get flg file path error!", e);
		}
		return filePath;
	}

	/**
	 * 是否需要添加 f参数  (根据渠道号中是否存在f参数，
	 * @param f 由渠道号解析出来的f字段
	 * @return true 需要添加标志位，false不需要
	 */
	private static boolean needsShareFlag(Context context, String f) {

		// Only values with this share prefix take part in reporting; any other channel value never
		// adds share parameters.
		if(!f.startsWith("qch_np_iv_")) {
			Logger.debug("SocialUserLoginTaskHelper", "channel: ", f, " is not a share channel return!");
			return false;
		}

		String flgFilePath = getIvFlagPath(context);// 登陆完成后，如果上送过了，需要写个标志表示上送过了，避免不停上送
		if (TextUtils.isEmpty(flgFilePath)) {
			return false;
		}
		File flgFile = new File(flgFilePath);
		// An existing flag file means the relation was already reported, so the parameters are
		// withheld.
		if (flgFile.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * 是否是测试账号
	 * @return true是测试账号  false不是测试账号
	 */
	private static boolean isTestAccount(String localTokenLoginUserName) {
		// Matching is exact and case-sensitive; null or empty names are never test accounts.
		if (!TextUtils.isEmpty(localTokenLoginUserName)) {
			for (String testAccount : TEST_ACCOUNTS) {
				if (testAccount.equals(localTokenLoginUserName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 标记分享发送
	 * @param f 标志位只对渠道号为qch_np_iv_的生效，渠道号里的其他f字段不做保存标记
	 */
	private static void markShareSent(Context context, String f) {
		Logger.debug("SocialUserLoginTaskHelper","set inviter param sended");

		// The debug share value also starts with this prefix, so a debug test login that succeeds
		// writes the flag as well.
		if(!f.startsWith("qch_np_iv_")) {
			Logger.debug("SocialUserLoginTaskHelper", "channel: ", f, " is not a share channel return!");
			return;
		}
		Logger.debug("SocialUserLoginTaskHelper","set share from sended flg!");
        String flgFilePath = getIvFlagPath(context);
        if(!TextUtils.isEmpty(flgFilePath)) {
            try {
                File flagFile = new File(flgFilePath);
                // The file stays empty; its existence alone is the marker.
                if(!flagFile.exists())
                    flagFile.createNewFile();
            } catch (Throwable e) {
                Logger.error("SocialUserLoginTaskHelper", "set inviter params flg error!", e);
            }
        }
	}
}
