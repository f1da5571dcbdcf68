/*
 * Runs a prefetch action by resetting PayPrefetcher, launching a CompetitionLauncher, and loading
 * its result into WhiteListChecker before passing that same result to the caller's callback.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.util.Logger;
import com.qihoo.gamecenter.sdk.pay.prefetch.PayPrefetcher;
import com.qihoo.gamecenter.sdk.pay.prefetch.WhiteListChecker;
import com.qihoo.gamecenter.sdk.support.launcher.CompetitionLauncher;

public class PrefetchTask implements Dispatcher.ActionHandler {
	
	@Override
	public void handle(Context srcContext, Intent srcIntent, final IDispatcherCallback callback) {
		Logger.debug("Prefetch", "begin prefetch task... ");
		// The reset runs before the launch, so it finishes before any new result is loaded.
		PayPrefetcher.reset();
		
		IDispatcherCallback dispatchCallback = new IDispatcherCallback() {
			@Override
			public void onFinished(String result) {
				// The white list is loaded before forwarding, so it is already updated when the
				// caller's callback runs.
				WhiteListChecker.load(result);
				callback.onFinished(result);
			}
		};
		CompetitionLauncher launcher = new CompetitionLauncher();
		launcher.launch(srcContext, null, dispatchCallback);
	}
}
