package com.qihoo.gamecenter.sdk.social.plugin.upload;

import android.content.Context;

/**
 * 523：代码里只有名字 (见 SocialTask518)
 */
public class SocialTask523 extends SocialTask518 {

    public SocialTask523(Context context) {
    }
}
