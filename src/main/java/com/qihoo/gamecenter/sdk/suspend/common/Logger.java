package com.qihoo.gamecenter.sdk.suspend.common;

import com.qihoo.gamecenter.sdk.support.util.SupportLog;

public class Logger
{
  public static void logError(String paramString, Exception paramException)
  {
    SupportLog.error(paramString, paramException.getLocalizedMessage());
  }

  public static void logError(String paramString, Throwable paramThrowable)
  {
    SupportLog.error(paramString, paramThrowable.getLocalizedMessage());
  }

  public static void logMessage(String paramString1, String paramString2)
  {
    SupportLog.info(paramString1, paramString2);
  }
}
