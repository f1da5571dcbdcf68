package com.qihoo.gamecenter.sdk.support.settings;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.support.systemmessage.FloatWindowManager;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

public class SettingsManager {
	private static SettingsManager instance = null;
	private Context context;

	private SettingsManager(Context context){
		this.context = context;
	}
	
	public static SettingsManager getInstance(Context context){
		if(null == instance) instance = new SettingsManager(context);
		return instance;
	}
	
	public void syncLoginStatus(boolean isLogined) {
		SupportLog.info("SettingsManager", "syncLoginStatusToFloatWindow login: " + isLogined);
		try{
			if(isLogined){
				FloatWindowManager.getInstance(context).start();
				SdkSession.startFloatWindowService();
				SdkSession.showFloatWindow();
			}else{
				FloatWindowManager.getInstance(context).stop();
				SdkSession.hideFloatWindow();
				SdkSession.stopFloatWindowService();
			}
		}catch(Throwable e){
			SupportLog.error("SettingsManager", "startFloatWndService Error!", e.toString());
		}
	}
}
