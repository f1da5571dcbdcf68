package com.qihoo.gamecenter.sdk.social.plugin.upload;

import android.content.Context;

/**
 * 522：代码里只有名字 (见 SocialTask518)
 */
public class SocialTask522 extends SocialTask518 {

    public SocialTask522(Context context) {
    }
}
