package com.qihoo.gamecenter.sdk.social.plugin.utils;

import com.qihoo.gamecenter.sdk.common.util.Logger;

public class SocialLog {
	private static final String socialPrefix = "SocialModule.";
	public static void logVerbose(String methodName, Object... message) {
		Logger.debug(socialPrefix + methodName, message);
	}
	
	public static void logError(String methodName, String message, Throwable e)
	{
		Logger.error(socialPrefix + methodName, message, e);
	}
	
	public static void logDebug(String methodName, String message) {
		Logger.debug(socialPrefix + methodName, message);
	}
	
	public static void logWarn(String methodName, String message)
	{
		Logger.warn(socialPrefix + methodName, message);
	}
}
