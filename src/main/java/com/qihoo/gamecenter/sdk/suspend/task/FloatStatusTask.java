/*
 * Asks a server, over an asynchronous HTTP GET, whether the floating window is enabled for a given
 * package, and passes the outcome to a StatusListener. requestStatus builds the query from the
 * package's version code, the SDK version, the network type and, when found, the package's app
 * info, then starts the request with this task as its callback. The reply arrives in onFinish,
 * which reads the "result" field of the JSON body and delivers it together with the HTTP result's
 * code and request key. isRunning reports whether the last started request has not yet reached
 * FINISHED.
 */
package com.qihoo.gamecenter.sdk.suspend.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.suspend.appinfo.AppInfo;
import com.qihoo.gamecenter.sdk.suspend.appinfo.AppInfoQuery;
import com.qihoo.gamecenter.sdk.suspend.check.LocalServiceManager;
import com.qihoo.gamecenter.sdk.suspend.common.Logger;
import com.qihoo.gamecenter.sdk.suspend.common.device.DeviceInfo;
import com.qihoo.gamecenter.sdk.suspend.common.net.BaseTask;
import com.qihoo.gamecenter.sdk.suspend.common.net.HttpGetTask;
import com.qihoo.gamecenter.sdk.suspend.common.net.HttpResult;
import com.qihoo.gamecenter.sdk.suspend.common.net.HttpUtils;
import com.qihoo.gamecenter.sdk.support.util.SupportUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求悬浮窗是否打开接口
 * 
 */
public class FloatStatusTask extends BaseTask {

	private final Context context;
	private final StatusListener listener;
	// 是否已被取消：已取消时不回调监听器
	private boolean cancelled = false;
	/**
	 * Handle of the last GET started by requestStatus; it stays null until a request is started,
	 * and isRunning reads it.
	 */
	private HttpGetTask request;

	public FloatStatusTask(Context context, StatusListener listener) {

		this.context = context;
		this.listener = listener;
	}

	/**
	 * 通知帮定的监听器
	 */
	private void deliver(int floatStatus, String floatStatusUrl,
			int responseMsgCode) {

		// A null listener is allowed, and the result is then dropped.
		if (listener != null) {

			listener.onStatusResult(floatStatus, floatStatusUrl, responseMsgCode);
		}
	}

	@Override
	protected void onFinish(HttpResult httpResult) {

		Logger.logMessage("CurrgameFloatStatusInterfaceTask", "onFinish -- "
				+ httpResult.response);
		if (!cancelled) {

			// -1 remains when the body is empty or is not valid JSON; when the JSON lacks
			// "result", optInt yields 0 instead.
			int responseMsgCode = -1;
			if (!TextUtils.isEmpty(httpResult.response)) {

				try {

					JSONObject json = new JSONObject(httpResult.response);
					responseMsgCode = json.optInt("result");
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			// floatStatus and floatStatusUrl come from the HttpResult's code and requestKey, not
			// from the JSON body; only responseMsgCode is parsed from the body.
			deliver(httpResult.code, httpResult.requestKey, responseMsgCode);
		}
	}

	/**
	 * 请求悬浮窗状态
	 * 
	 * @param pName
	 *            应用包名
	 */
	public void requestStatus(String pName) {

		// A null or empty package name starts no request, so the listener is not called and
		// request keeps its previous value.
		if (!TextUtils.isEmpty(pName)) {

			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("pname", pName);
			paramsMap.put("vf", "210");
			// 应用版本号
			paramsMap.put("vapp",
					String.valueOf(SupportUtils.getPackageVersionCode(context,
							pName)));
			// SDK版本号
			paramsMap.put("sk", Integer.toString(DeviceInfo.sdkVersion));
			// 网络类型
			paramsMap.put("nt",
					String.valueOf(SupportUtils.getActiveNetworkType(context)));
			paramsMap.put("isqlocal", "true");

			AppInfo appInfo = AppInfoQuery.getAppInfo(context, pName);
			// The app key and SDK id are sent only when app info is found for the package.
			if (null != appInfo) {

				paramsMap.put("sdkkey", appInfo.getAppKey());
				paramsMap.put("sdkid", appInfo.getSdkId());
			}

			LocalServiceManager localServiceManager = LocalServiceManager
					.getInstance(context);
			String channelId = localServiceManager.getChannelId();
			// The reply is routed back to this task's onFinish, and the channel id from
			// LocalServiceManager goes along with the request.
			request = HttpUtils.startAsyncGet(context,
					"https://gc.gamecenter.example/xgamebox/isFloatOpen?", paramsMap, this, channelId,
					false);
		}
	}

	public boolean isRunning() {
		// False before any request is started; true from the start of a request until its
		// AsyncTask reaches FINISHED.
		return (request != null && AsyncTask.Status.FINISHED != request
				.getStatus());
	}

}
