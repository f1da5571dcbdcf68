package com.qihoo.gamecenter.sdk.suspend.check;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.qihoo.gamecenter.sdk.suspend.common.Statistics;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.ReceiverRegistrar;

/**
 * 统计广播 (Statistics.ACTION) 接收器的注册
 */
public class StatReceiverUtil {

    public static void register(Context context, BroadcastReceiver receiver) {
        ReceiverRegistrar.registerReceiver(context, receiver, new IntentFilter(Statistics.ACTION));
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
