package com.qihoo.gamecenter.sdk.social.plugin.upload;

import android.content.Context;

/**
 * 521：代码里只有名字 (见 SocialTask518)
 */
public class SocialTask521 extends SocialTask518 {

    public SocialTask521(Context context) {
    }
}
