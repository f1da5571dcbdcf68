/*
 * Thin wrappers over Logger that prefix every tag with "SocialModule."; logVerbose and logDebug
 * both go to Logger.debug, and logVerbose passes its varargs through.
 */
package com.qihoo.gamecenter.sdk.social.plugin.utils;

import com.qihoo.gamecenter.sdk.common.util.Logger;

public class SocialLog {
	private static final String socialPrefix = "SocialModule.";
	public static void logVerbose(String tag, Object... message) {
		Logger.debug(socialPrefix + tag, message);
	}
	
	public static void logError(String tag, String message, Throwable e)
	{
		Logger.error(socialPrefix + tag, message, e);
	}
	
	public static void logDebug(String tag, String message) {
		Logger.debug(socialPrefix + tag, message);
	}
	
	public static void logWarn(String tag, String message)
	{
		Logger.warn(socialPrefix + tag, message);
	}
}
