/*
 * Fetches the user's profile for a given package through an asynchronous HTTP GET and hands the
 * result to a ProfileListener as a ProfileInfo. requestProfile remembers the package name and
 * builds the query from version codes, the SDK version, hashed IMEI and device id, the network
 * type and, when known, the app id. It then starts the request with this task as callback and the
 * caller's appKey. onFinish builds a ProfileInfo carrying the HTTP code as its type and the
 * request key as its app key, and parses the body only when that code is 0.
 */
package com.qihoo.gamecenter.sdk.suspend.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.suspend.appinfo.AppInfo;
import com.qihoo.gamecenter.sdk.suspend.appinfo.AppInfoQuery;
import com.qihoo.gamecenter.sdk.suspend.common.Logger;
import com.qihoo.gamecenter.sdk.suspend.common.device.DeviceInfo;
import com.qihoo.gamecenter.sdk.suspend.common.net.BaseTask;
import com.qihoo.gamecenter.sdk.suspend.common.net.HttpGetTask;
import com.qihoo.gamecenter.sdk.suspend.common.net.HttpResult;
import com.qihoo.gamecenter.sdk.suspend.common.net.HttpUtils;
import com.qihoo.gamecenter.sdk.suspend.task.model.ProfileInfo;
import com.qihoo.gamecenter.sdk.support.util.SupportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取个人信息接口
 * 
 */
public class ProfileTask extends BaseTask {

	private final Context context;
	private final ProfileListener listener;
	// 是否已被取消：已取消时不回调监听器
	private boolean cancelled = false;
	private HttpGetTask request;
	/**
	 * Set by requestProfile and read later in onFinish, so a second request started before the
	 * first finishes replaces the name the first reply is parsed with.
	 */
	private String packageName;

	public ProfileTask(Context context, ProfileListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 通知帮定的监听器
	 * 
	 * @param profileInfo
	 */
	private void deliver(ProfileInfo profileInfo) {
		// With a null listener the ProfileInfo is built but not delivered.
		if (listener != null) {
			listener.onProfileResult(profileInfo);
		}
	}

	@Override
	protected void onFinish(HttpResult httpResult) {
		Logger.logMessage("CurrgameFloatPersonalInterfaceTask",
				"onFinish -- " + httpResult.response);
		Logger.logMessage("CurrgameFloatPersonalInterfaceTask", "content -- "
				+ httpResult.content);
		if (!cancelled) {
			ProfileInfo profileInfo = new ProfileInfo();
			profileInfo.setType(httpResult.code);
			profileInfo.setAppKey(httpResult.requestKey);
			// Only a code of 0 causes the body to be parsed; any other code delivers a ProfileInfo
			// holding just type and app key. The object returned by parse replaces the local one,
			// so that object is what gets delivered.
			if (profileInfo.getType() == 0) {
				profileInfo = ProfileInfo.parse(httpResult.response, profileInfo, packageName);
			}
			deliver(profileInfo);
		}
	}

	/**
	 * 请求个人信息
	 * @param pName 应用包名
	 * @param appKey
	 */
	public void requestProfile(String pName, String appKey) {

		// A null or empty package name starts no request and leaves packageName unchanged.
		if (!TextUtils.isEmpty(pName)) {
			packageName = pName;

			Map<String, String> paramsMap = new HashMap<String, String>();
			// 添加版本标识
			paramsMap.put("vf", "210");
			// 应用版本号
			paramsMap.put("vapp",
					String.valueOf(SupportUtils.getPackageVersionCode(context,
							pName)));
			// SDK版本号
			paramsMap.put("sk", Integer.toString(DeviceInfo.sdkVersion));
			// 设备信息
			paramsMap.put("m1", DeviceInfo.getHashedImei(context));
			paramsMap.put("m2", DeviceInfo.getDeviceId(context));
			// 网络类型
			paramsMap.put("nt",
					String.valueOf(SupportUtils.getActiveNetworkType(context)));
			AppInfo appInfo = AppInfoQuery.getAppInfo(context, pName);
			// appid is added only when app info is found for the package.
			if (null != appInfo) {
				paramsMap.put("appid", appInfo.getAppKey());
			}
			// The caller's appKey is passed to the request, and the reply comes back through
			// onFinish.
			request = HttpUtils.startAsyncGet(context,
					"https://api.gamecenter.example/10/user/profile?", paramsMap, this, appKey, true);
		}
	}

}
