/*
 * Installs an account-settings screen into a host activity through reflection. run stores the
 * activity and protocol intent, then passes an inner lifecycle control to the host's
 * setActivityControl method. That control builds the content view from the intent, sends back
 * presses to the view first and refreshes the view on resume. When a new intent carries either of
 * two action codes, it hides loading and dialog UI, finishes and relaunches with that intent. run
 * must come before any lifecycle callback, since every callback reads the fields it sets.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.common.util.Logger;
import com.qihoo.gamecenter.sdk.pay.accountsetting.view.AccountSettingMainContentView;
import com.qihoo.gamecenter.sdk.pay.component.LoadingHelper;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AccountSettingControl implements Dispatcher.PluginEntry {
	
	/**
	 * Set only by run; the inner control reads these fields, so nothing works until run has been
	 * called.
	 */
	private Activity activity;
	private Intent intent;
	private AccountSettingMainContentView contentView;
	
	private class AccountSettingActivityControl extends BaseActivityControl {
		public AccountSettingActivityControl(PluginContext pluginContext) {
			super(pluginContext);
		}
		@Override
		public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
			Logger.debug("Account", "onActivityResult");
		}

		@Override
		public void onBackPressedControl() {
			// handleBack returning true means the view used the back press itself; the default
			// back handling runs only when it returns false.
			if (!contentView.handleBack()) {
				super.onBackPressedControl();
			}
		}

		@Override
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			// Saved state is merged into the protocol intent, so a view rebuilt after recreation
			// sees the same extras as on first launch plus the saved values.
			if (savedInstanceState != null) {
				intent.putExtras(savedInstanceState);
			}
			contentView = new AccountSettingMainContentView(activity, intent);
			activity.setContentView(contentView);
		}
		@Override
		public void onDestroyControl() {
			super.onDestroyControl();
		}

		@Override
		public void onNewIntentControl(Intent newIntent) {
			super.onNewIntentControl(newIntent);
			if (newIntent != null) {
				int actionCode = newIntent.getIntExtra("action_code", -1);
				// Only these two codes trigger the teardown; any other new intent gets nothing
				// beyond the base handling.
				if (actionCode == 4010201 || actionCode == 4009911) {
					LoadingHelper.INSTANCE.hide();
					if (PayDialog.getCurrent() != null) {
						PayDialog.getCurrent().dismiss();
					}
					// The current instance is finished and the activity is started again with the
					// new intent, so the screen rebuilds from its extras.
					activity.finish();
					activity.startActivity(newIntent);
				}
			}
		}
		@Override
		public void onPauseControl() {
			super.onPauseControl();
		}
		@Override
		public void onResumeControl() {
			// contentView is assigned in onCreateControl, so this relies on create having run
			// before resume.
			contentView.onResume();
			super.onResumeControl();
		}
	}

	@Override
	public void run(PluginContext pluginContext, Intent protocolIntent) {
		this.activity = (Activity) pluginContext;
		this.intent = protocolIntent;
		
		try {
			// getDeclaredMethod finds only a method declared on the host's own class, not an
			// inherited one; any reflection failure is just logged, and then no control is
			// installed.
			Method setControlMethod = activity.getClass().getDeclaredMethod(SET_CONTROL_METHOD, PluginContext.class);
			setControlMethod.invoke(activity, new AccountSettingActivityControl(pluginContext));
		} catch (SecurityException e) {
			Logger.error("Account", e.toString());
		} catch (NoSuchMethodException e) {
			Logger.error("Account", e.toString());
		} catch (IllegalArgumentException e) {
			Logger.error("Account", e.toString());
		} catch (IllegalAccessException e) {
			Logger.error("Account", e.toString());
		} catch (InvocationTargetException e) {
			Logger.error("Account", e.toString());
		}
	}
	
	private static final String SET_CONTROL_METHOD = "setActivityControl";
	
}
