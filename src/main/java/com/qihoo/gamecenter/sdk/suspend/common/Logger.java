package com.qihoo.gamecenter.sdk.suspend.common;

import com.qihoo.gamecenter.sdk.support.util.SupportLog;

/**
 * Static wrappers that forward tagged messages to SupportLog, logging only an exception's
 * localized message, not its stack trace.
 */
public class Logger
{
  public static void logError(String tag, Exception e)
  {
    SupportLog.error(tag, e.getLocalizedMessage());
  }

  public static void logError(String tag, Throwable t)
  {
    SupportLog.error(tag, t.getLocalizedMessage());
  }

  public static void logMessage(String tag, String message)
  {
    SupportLog.info(tag, message);
  }
}
