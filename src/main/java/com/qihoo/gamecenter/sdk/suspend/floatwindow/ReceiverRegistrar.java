/*
 * Subscribes a receiver to six new-message and no-new-message broadcast actions and later removes
 * it. registerMessageReceiver builds the filter and hands it to registerReceiver, which picks the
 * registration call for the Android version.
 */
package com.qihoo.gamecenter.sdk.suspend.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/***************************************************
 * 广播监听器注册
 * 
 */
public class ReceiverRegistrar {
	
	/**
	 * 注册消息广播相关action
	 */
	public static void registerMessageReceiver(Context context, BroadcastReceiver receiver) {
		// A null context or receiver skips registration silently.
		if (context == null || receiver == null)
			return;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_receive_new_system_message");
		filter.addAction("action_no_new_system_message");
		filter.addAction("action_receive_new_service_message");
		filter.addAction("action_no_new_service_message");
		filter.addAction("action_receive_new_strategy_message");
		filter.addAction("action_no_new_strategy_message");
		registerReceiver(context, receiver, filter);
	}

	/**
	 * 只收本应用的广播 (Android 13 起须声明)
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33, the not-exported flag stops other apps' broadcasts from reaching the
		// receiver. Older versions lack this overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, filter);
	}

	/**
	 * 反注册消息广播相关action
	 */
	public static void unregisterMessageReceiver(Context context, BroadcastReceiver receiver) {
		if (context == null || receiver == null)
			return;
		
		// Context throws IllegalArgumentException if this receiver is not currently registered.
		context.unregisterReceiver(receiver);
	}

}
