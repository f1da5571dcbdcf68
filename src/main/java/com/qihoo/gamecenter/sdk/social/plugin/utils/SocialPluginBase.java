package com.qihoo.gamecenter.sdk.social.plugin.utils;

import com.qihoo.gamecenter.sdk.login.plugin.helper.TextSizes;

public class SocialPluginBase extends TextSizes
{
}
