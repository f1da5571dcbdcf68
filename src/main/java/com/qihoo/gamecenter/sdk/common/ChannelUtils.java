package com.qihoo.gamecenter.sdk.common;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;

public class ChannelUtils {

    /**
     * 渠道号里的邀请来源 (由邀请链接下载时渠道号为 qch_np_iv_ 开头的邀请码), 不是邀请渠道时为 null
     */
    public static String getShareFrom(Context context) {
        String channel = CommonUtils.getChannel(context);
        return channel != null && channel.startsWith("qch_np_iv_") ? channel : null;
    }
}
