/*
 * Extends TextSizes only to add one mutable static flag, initially true.
 */
package com.qihoo.gamecenter.sdk.social.plugin.utils;

import com.qihoo.gamecenter.sdk.login.plugin.util.TextSizes;

public class SocialPluginBase extends TextSizes
{
    /**
     * 支付模块启用时 0x400 一族的功能交给它
     */
    public static boolean payEnabled = true;
}
