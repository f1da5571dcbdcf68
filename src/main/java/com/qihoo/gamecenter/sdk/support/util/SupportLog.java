package com.qihoo.gamecenter.sdk.support.util;

import com.qihoo.gamecenter.sdk.common.util.LogUtil;

public class SupportLog
{
    public static void info(String tag, Object... args)
    {
        LogUtil.info("SupportModule.", tag, args);
    }

    public static void warn(String tag, Object... args)
    {
        LogUtil.warn("SupportModule.", tag, args);
    }

    public static void error(String tag, Object... args)
    {
        LogUtil.error("SupportModule.", tag, args);
    }
}
