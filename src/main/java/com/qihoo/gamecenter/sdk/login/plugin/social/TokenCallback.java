/*
 * Single-method callback contract that hands back a string result together with an Android
 * Context.
 */
package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;

public interface TokenCallback {
	void onResult(String result, Context context);
}
