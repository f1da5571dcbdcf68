package com.qihoo.gamecenter.sdk.social.plugin.utils;

import com.qihoo.gamecenter.sdk.common.utils.LogUtils;

public class SocialLog {
	private static final String socialPrefix = "SocialModule.";
	public static void logVerbose(String methodName, Object... message) {
		LogUtils.verbose(socialPrefix, methodName, message);
	}
	
	public static void logError(String methodName, String message, Throwable e)
	{
		LogUtils.error(socialPrefix,methodName, message, e);
	}
	
	public static void logDebug(String methodName, String message) {
		LogUtils.debug(socialPrefix,methodName, message);
	}
	
	public static void logWarn(String methodName, String message)
	{
		LogUtils.warn(socialPrefix, methodName, message);
	}
}
