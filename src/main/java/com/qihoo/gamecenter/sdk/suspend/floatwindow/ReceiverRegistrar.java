package com.qihoo.gamecenter.sdk.suspend.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/***************************************************
 * 广播监听器注册
 * 
 */
public class ReceiverRegistrar {
	
	/**
	 * 注册消息广播相关action
	 */
	public static void registerMessageReceiver(Context context, BroadcastReceiver receiver) {
		if (context == null || receiver == null)
			return;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_receive_new_system_message");
		filter.addAction("action_no_new_system_message");
		filter.addAction("action_receive_new_service_message");
		filter.addAction("action_no_new_service_message");
		filter.addAction("action_receive_new_strategy_message");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 反注册消息广播相关action
	 */
	public static void unregisterMessageReceiver(Context context, BroadcastReceiver receiver) {
		if (context == null || receiver == null)
			return;
		
		context.unregisterReceiver(receiver);
	}

}
