/*
 * Forwards support-module logging to the common Logger, prefixing each tag with "SupportModule."
 * so these entries stand apart.
 */
package com.qihoo.gamecenter.sdk.support.util;

import com.qihoo.gamecenter.sdk.common.util.Logger;

public class SupportLog
{
    /**
     * Despite its name, info logs at debug level.
     */
    public static void info(String tag, Object... args)
    {
        Logger.debug("SupportModule." + tag, args);
    }

    public static void warn(String tag, Object... args)
    {
        Logger.warn("SupportModule." + tag, args);
    }

    public static void error(String tag, Object... args)
    {
        Logger.error("SupportModule." + tag, args);
    }
}
