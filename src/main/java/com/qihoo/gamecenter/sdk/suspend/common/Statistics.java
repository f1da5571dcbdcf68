package com.qihoo.gamecenter.sdk.suspend.common;

import android.content.Context;
import android.content.Intent;

/**
 * 悬浮窗的统计事件：广播给 LocalServiceManager 的统计接收器，由它交给 QHStatDo
 */
public class Statistics {
    public static final String ACTION = "360floatsdk.stat.action";

    public static void recordEvent(String event, String packageName, Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("360floatsdk.stat.action.param.pkgname", packageName);
        intent.putExtra("360floatsdk.stat.action.param.event", event);
        context.sendBroadcast(intent);
    }
}
