/*
 * Runs the payment flow inside a host activity. run checks the callback id, access token, login
 * state and user id; any failed check reports a result to the host callback and finishes, except a
 * bad callback id, which only finishes. If every check passes, a lifecycle control is installed
 * through the host's setActivityControl method by reflection. On create, the control picks a pay
 * type from the recorded types and the intent's allowed list. Bank quick pay that is allowed, is
 * the default and covers the amount leads to the bind-card view once prefetched data is ready; any
 * other case fetches the activity config and then shows SMS pay or the pay center. The three views
 * share one FrameLayout container, and lifecycle events go to whichever one is current.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.common.report.ReportHelper;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.common.util.HashUtils;
import com.qihoo.gamecenter.sdk.common.util.Logger;
import com.qihoo.gamecenter.sdk.common.util.PreferenceUtils;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.qihoo.gamecenter.sdk.pay.DispatcherPay;
import com.qihoo.gamecenter.sdk.pay.PayManager;
import com.qihoo.gamecenter.sdk.pay.PayParams;
import com.qihoo.gamecenter.sdk.pay.component.LoadingHelper;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;
import com.qihoo.gamecenter.sdk.pay.model.PayChannel;
import com.qihoo.gamecenter.sdk.pay.prefetch.PayPrefetcher;
import com.qihoo.gamecenter.sdk.pay.prefetch.WhiteListChecker;
import com.qihoo.gamecenter.sdk.pay.request.ActivityConfigTask;
import com.qihoo.gamecenter.sdk.pay.request.QueryResponse;
import com.qihoo.gamecenter.sdk.pay.sms.SmsPayController;
import com.qihoo.gamecenter.sdk.pay.sms.SmsPayUtil;
import com.qihoo.gamecenter.sdk.pay.util.PayDefaults;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;
import com.qihoo.gamecenter.sdk.pay.util.PayEventLog;
import com.qihoo.gamecenter.sdk.pay.util.PayRecords;
import com.qihoo.gamecenter.sdk.pay.util.PayUtil;
import com.qihoo.gamecenter.sdk.pay.view.BindCardView;
import com.qihoo.gamecenter.sdk.pay.view.PayCenter;
import com.qihoo.stat.QHStatDo;
import com.zentero.qcoinpay.QcoinUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class Pay implements Dispatcher.PluginEntry {
	/**
	 * Set by run before the control is installed; every show helper and callback reads these two
	 * fields.
	 */
	private Activity activity;
	private Intent intent;
	/**
	 * Single host for the current pay view; each show method empties it before showing its own
	 * view.
	 */
	private FrameLayout container;
	private PayCenter payCenterView; // 支付
	private BindCardView bindCardView; // 绑卡支付
	private SmsPayController smsPayView; // 短代支付
	/**
	 * Non-null only while a config fetch is pending; the fetch callback clears it and
	 * onDestroyControl cancels it.
	 */
	private ActivityConfigTask activityConfigTask;
	/**
	 * Chosen by resolvePayType; non-null only when a bank quick pay entry was recorded and the
	 * intent allows that type.
	 */
	private PayParams selectedPayType;

	private class PayActivityControl extends BaseActivityControl {
		/**
		 * Makes the bind-card refresh on a focus change happen once per control, on the first
		 * change only.
		 */
		private boolean focusHandled = false;

		public PayActivityControl(PluginContext pluginContext) {
			super(pluginContext);
		}

		@Override
		public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
			Logger.debug("Pay", "onActivityResult --> requestCode = ", requestCode, ", resultCode = ", resultCode);
			// getParent tells an attached pay center apart from one built earlier but since
			// removed from the container by another show method.
			if (payCenterView != null && payCenterView.getParent() != null) {
				payCenterView.handleActivityResult(requestCode, resultCode, data);
			} else {
				if (bindCardView != null) {
					bindCardView.handleActivityResult(requestCode, resultCode, data);
				}
			}
		}

		@Override
		public void onBackPressedControl() {
			if (payCenterView != null && payCenterView.getParent() != null) {
				// An attached pay center can keep the back press; default handling runs only when
				// canGoBack is true.
				if (payCenterView.canGoBack()) {
					super.onBackPressedControl();
				}
			} else if (smsPayView != null) {
				// Checked in this order: an attached pay center wins over SMS pay, and SMS pay
				// wins over bind card.
				smsPayView.onEvent(65285, null, true);
			} else if (bindCardView != null) {
				bindCardView.onBackPressed();
			}
		}

		@Override
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			PayEventLog.init();
			QcoinUtil.setResFullPath("360sdk_res/res_270_7.dat");
			// A missing extra counts as landscape.
			boolean isLand = intent.getBooleanExtra("screen_orientation", true);
			if (isLand) {
				QHStatDo.event("360sdk_landscape", null);
			} else {
				QHStatDo.event("360sdk_portrait", null);
			}
			String amount = intent.getStringExtra("amount");
			ReportHelper.report(activity, CommonUtils.parseLong(amount));

			// The container must exist before any show method runs, because each one calls
			// removeAllViews on it.
			container = new FrameLayout(activity);
			activity.setContentView(container);
			
			resolvePayType();

			// All three checks read selectedPayType, so resolvePayType must run first.
			if (isBankQuickPay() && isDefaultQuickPay() && isAmountWithinLimit()) {
				if (PayPrefetcher.isReady()) {
					Logger.debug("Pay", "预取数据成功");
					showActivityOrPay();
				} else {
					Logger.debug("Pay", "预取数据...");
					LoadingHelper.INSTANCE.show(activity, "正在打开支付,请稍候...");
					String userId = SdkSession.getUserId();
					String accessToken = intent.getStringExtra("access_token");
					final String function = "user_query";
					PayPrefetcher.prefetch(activity, userId, accessToken, function,
							new BaseTask.TaskCallback<QueryResponse.Data>() {
								@Override
								public void onResult(int code, String message, QueryResponse.Data content) {
									// The prefetch result is not read here; showing waits until
									// the loading helper reports it has loaded, and it runs
									// whatever the cancelled flag says.
									LoadingHelper.INSTANCE.setListener(new LoadingHelper.LoadingListener() {
										@Override
										public void onLoaded(boolean cancelled) {
											Logger.debug("Pay", "预取数据成功");
											showActivityOrPay();
										}
									});
								}
							});
				}
			} else {
				// Start the config fetch with the SMS check on and no preset amount.
				fetchActivityConfig(true, 0);
			}
		}

		

		@Override
		public void onDestroyControl() {
			super.onDestroyControl();
			// Only a pending config fetch means the loading indicator is still up from it, so both
			// are torn down together.
			if (activityConfigTask != null) {
				activityConfigTask.cancel(true);
				LoadingHelper.INSTANCE.hide();
			}
		}

		@Override
		public void onNewIntentControl(Intent newIntent) {
			super.onNewIntentControl(newIntent);
			if (newIntent != null) {
				int actionCode = newIntent.getIntExtra("action_code", -1);
				if (actionCode == 4010201 || actionCode == 4009911) {
					PayManager.INSTANCE.reset();
					LoadingHelper.INSTANCE.hide();
					if (PayDialog.getCurrent() != null) {
						PayDialog.getCurrent().dismiss();
					}

					// The bind-card and SMS views are removed so the failure dialog stands over an
					// empty container; an attached pay center is left in place.
					if (bindCardView != null || smsPayView != null) {
						container.removeAllViews();
					}

					showPayFailDialog(actionCode);
				}
			}
		}

		@Override
		public void onPauseControl() {
			super.onPauseControl();
		}

		@Override
		public void onResumeControl() {
			super.onResumeControl();
			if (payCenterView != null && payCenterView.getParent() != null) {
				payCenterView.onResume();
			}
			// Refreshed on every resume, even when another view is attached.
			if (bindCardView != null) {
				bindCardView.refresh();
			}
		}

		@Override
		public void onWindowFocusChangedControl(boolean hasFocus) {
			super.onWindowFocusChangedControl(hasFocus);
			if (!focusHandled) {
				if (bindCardView != null) {
					bindCardView.refresh();
				}
				focusHandled = true;
			}
		}

	}

	@Override
	public void run(PluginContext pluginContext, Intent protocolIntent) {
		// A missing extra gives 0. An invalid key finishes the activity without calling any host
		// callback.
		final long callbackKey = protocolIntent.getLongExtra("callback_id", 0L);
		if (!CallbackRegistry.isValid(callbackKey)) {
			((Activity) pluginContext).finish();
			return;
		}
		activity = (Activity) pluginContext;
		this.intent = protocolIntent;
		final String accessToken = protocolIntent.getStringExtra("access_token");
		// Each failed check from here shows a toast, sends a result code to the host callback and
		// finishes; only the login check uses a code other than 1.
		if (TextUtils.isEmpty(accessToken)) {
			ToastUtil.show(activity, "支付参数ACCESS_TOKEN为空，无法调用支付", Toast.LENGTH_LONG, Gravity.BOTTOM);
			Logger.debug("Pay", "支付参数ACCESS_TOKEN为空，无法调用支付");
			((ActivityHost) activity).execCallback(PayUtil.buildResult(1));
			activity.finish();
			return;
		}
		// QT不为空
		if (!SdkSession.isLoggedIn()) {
			ToastUtil.show(activity, "请登录后，再支付", Toast.LENGTH_LONG, Gravity.BOTTOM);
			Logger.debug("Pay", "用户未登录，QT为空，无法调用支付");
			((ActivityHost) activity).execCallback(PayUtil.buildResult(4010201));
			activity.finish();
			return;
		}
		// QIHOO_USER_ID不为空
		final String qihooUserId = protocolIntent.getStringExtra("qihoo_user_id");
		if (TextUtils.isEmpty(qihooUserId)) {
			ToastUtil.show(activity, "支付参数QIHOO_USER_ID为空，无法调用支付", Toast.LENGTH_LONG, Gravity.BOTTOM);
			Logger.debug("Pay", "支付参数QIHOO_USER_ID为空，无法调用支付");
			((ActivityHost) activity).execCallback(PayUtil.buildResult(1));
			activity.finish();
			return;
		} else {
			// QIHOO_USER_ID为登录用户id一致
			if (TextUtils.isEmpty(SdkSession.getUserId())) {
				SdkSession.setUserId(qihooUserId);
			} else if (!qihooUserId.equals(SdkSession.getUserId())) {
				ToastUtil.show(activity, "支付QIHOO_USER_ID与登录用户不一致，无法调用支付", Toast.LENGTH_LONG, Gravity.BOTTOM);
				Logger.debug("Pay", "支付参数QIHOO_USER_ID与登录用户不一致，无法调用支付");
				((ActivityHost) activity).execCallback(PayUtil.buildResult(1));
				activity.finish();
				return;
			}
		}

		try {
			// Only a method declared on the host class itself is found; a reflection failure is
			// logged and no control is installed.
			Method setControlMethod = activity.getClass().getDeclaredMethod(SET_CONTROL_METHOD, PluginContext.class);
			setControlMethod.invoke(activity, new PayActivityControl(pluginContext));
		} catch (SecurityException e) {
			Logger.error("Pay", e.toString());
		} catch (NoSuchMethodException e) {
			Logger.error("Pay", e.toString());
		} catch (IllegalArgumentException e) {
			Logger.error("Pay", e.toString());
		} catch (IllegalAccessException e) {
			Logger.error("Pay", e.toString());
		} catch (InvocationTargetException e) {
			Logger.error("Pay", e.toString());
		}
	}

	private void showActivityOrPay() {
		// One enabled prefetched channel is enough to open bind card; with none enabled, or an
		// empty list, the flow falls back to the config fetch.
		for (PayChannel channel : PayPrefetcher.getChannels()) {
			if (channel.isEnabled()) {
				showBindCard();
				return;
			}
		}
		fetchActivityConfig(true, 0);
	}
	
	/**
	 * The create path passes (true, 0); the bind-card and SMS listeners pass false plus the amount
	 * the user typed, so the SMS check is skipped on their return.
	 */
	private void fetchActivityConfig(final boolean checkSmsPay, final long amount){
		Logger.debug("Pay", "获取活动配置");
		LoadingHelper.INSTANCE.show(activity, "正在进入...");
		// 获取活动配置
		activityConfigTask = new ActivityConfigTask(activity, new BaseTask.TaskCallback<ActivityConfigTask.ActivityConfig>() {
			public void onResult(int code, String message, ActivityConfigTask.ActivityConfig content) {
				LoadingHelper.INSTANCE.hide();
				if (content != null) {
					if (!TextUtils.isEmpty(content.getConfigId())) {
						// The stored id is a hash of the user id plus the config id, so a new
						// config or a different user sets the show flag to true again, while a
						// matching hash leaves the flag untouched.
						String storedid = PreferenceUtils.getString(activity, ACT_CONFIG_ID);
						String currConfigId = HashUtils.hash(SdkSession.getUserId() + content.getConfigId());
						if (TextUtils.isEmpty(storedid)) {
							PreferenceUtils.putString(activity, ACT_CONFIG_ID, currConfigId);
							PreferenceUtils.putBoolean(activity, ACT_CONFIG_IS_SHOW, true);
						} else if (!storedid.equals(currConfigId)) {
							// 活动最新，更新活动id
							PreferenceUtils.putString(activity, ACT_CONFIG_ID, currConfigId);
							PreferenceUtils.putBoolean(activity, ACT_CONFIG_IS_SHOW, true);
						}
					} else {
						// With no config id, or no content at all below, the show flag is cleared.
						PreferenceUtils.putBoolean(activity, ACT_CONFIG_IS_SHOW, false);
					}
					// Only the first ad is used; its picture and click URLs go into the shared
					// intent before showPayCenter builds the pay center from that intent.
					if (content.getAds() != null && content.getAds().length > 0 && content.getAds()[0] != null) {
						Logger.debug("Pay", "intent.put ad_pic:" + content.getAds()[0].getPicUrl());
						intent.putExtra("ad_pic", content.getAds()[0].getPicUrl());
						intent.putExtra("ad_url", content.getAds()[0].getClickUrl());
					}
				} else {
					PreferenceUtils.putBoolean(activity, ACT_CONFIG_IS_SHOW, false);
				}
				// Runs for every result, null content included, so the pay screen opens even when
				// the config request returns nothing.
				showPayCenter(checkSmsPay, amount);
				activityConfigTask = null;
			}
		});
		activityConfigTask.execute(SdkSession.getUserId(), SdkSession.getAccessToken(), "2");
	}

	private void showBindCard() {
		// The view and its listener are built once and reused; later calls only clear the
		// container and show it again.
		if (bindCardView == null) {
			bindCardView = new BindCardView(activity, intent, selectedPayType);
			boolean isLand = intent.getBooleanExtra("screen_orientation", true);
			bindCardView.setTheme(isLand ? 65282 : 65281);
			bindCardView.setListener(new PayEventListener() {
				@Override
				public void onEvent(int what, View view, Object... args) {
					// Event 65286 may carry a Long amount in args[0]; if it is missing or of
					// another type, the amount stays 0. Either way the flow moves to the pay
					// center through a config fetch without the SMS check.
					if (what == 65286) {
						long userInputAmount = 0;
						if (args != null && args.length >= 1 && args[0] instanceof Long) {
							userInputAmount = (Long) args[0];
						}
						fetchActivityConfig(false, userInputAmount);
					}
				}
			});
		}
		if (payCenterView != null) {
			payCenterView.clearFocus();
		}
		container.removeAllViews();
		bindCardView.showContentView();
		PayRecords.record(activity, intent, null);
		PayRecords.record(activity, intent, PayEventLog.event("2"));
		QHStatDo.event("360sdk_bindcard_pay_dialog_show", null);
	}

	/**
	 * Built once and reused, like the bind-card view, with the same listener handling.
	 */
	private void showSmsPay() {
		if (smsPayView == null) {
			smsPayView = new SmsPayController(activity, intent);
			boolean isLand = intent.getBooleanExtra("screen_orientation", true);
			smsPayView.setTheme(isLand ? 65282 : 65281);
			smsPayView.setListener(new PayEventListener() {
				@Override
				public void onEvent(int what, View view, Object... args) {
					if (what == 65286) {
						long userInputAmount = 0;
						if (args != null && args.length >= 1 && args[0] instanceof Long) {
							userInputAmount = (Long) args[0];
						}
						fetchActivityConfig(false, userInputAmount);
					}
				}
			});
		}
		if (payCenterView != null) {
			payCenterView.clearFocus();
		}
		container.removeAllViews();
		smsPayView.showContentView();
	}
	
	private void showPayCenter(boolean checkSmsPay, long defaultAmount) {
		// SMS pay opens only when the caller asks for the check and SmsPayUtil accepts the intent;
		// otherwise the pay center opens.
		if (checkSmsPay && SmsPayUtil.checkIntentPayable(activity, intent, false)) {
			showSmsPay();
		} else {
			if (payCenterView == null) {
				// The soft input mode is set only when the pay center is first created.
				activity.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				payCenterView = new PayCenter(activity, intent);
			}
			// Example: returning from bind card with 500 entered presets 500 here; the create path
			// presets 0.
			payCenterView.setUserInputAmount(defaultAmount);
			container.removeAllViews();
			container.addView(payCenterView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			PayRecords.record(activity, intent, PayEventLog.event("1"));
		}
	}
	
	private static final String	ACT_CONFIG_ID		= "act_config_id";
	private static final String	ACT_CONFIG_IS_SHOW	= "act_config_is_show";

	private static final String	SET_CONTROL_METHOD	= "setActivityControl";

	/**
	 * Shows a dialog that cannot be cancelled. Its only button sends actionCode to the host
	 * callback and finishes the activity.
	 */
	private final void showPayFailDialog(final int actionCode) {
		PayDialog dialog = new PayDialog(activity);
		dialog.setType(0);
		dialog.setTitle("支付失败");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			public void onClick(View v) {
				((ActivityHost) activity).execCallback(PayUtil.buildResult(actionCode));
				activity.finish();
			}
		}, new int[0]);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// The message width is fixed at 310 dp, converted to pixels for this device.
		int w = CommonUtils.dipToPx(activity, 310.0F);
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);

		dialog.setMessage("登录已失效,请重新登录", Gravity.CENTER, lParams);
		dialog.show();

		if (dialog.isConfirmed()) {
			((ActivityHost) activity).execCallback(PayUtil.buildResult(actionCode));
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
			DispatcherPay.reset();
		}
	}

	/**
	 * An unset default type counts as bank quick pay.
	 */
	private boolean isDefaultQuickPay() {
		String type = PayDefaults.getDefaultType(activity);
		return "BANK_QUICKPAY".equalsIgnoreCase(type) || TextUtils.isEmpty(type);
	}
	
	/**
	 * Example: recorded types [BANK_QUICKPAY, CREDIT_MO9] with intent definition ["CREDIT_MO9"]
	 * gives allowBankQuickPay false and allowCreditMo9 true. The white list is then updated with
	 * true and selectedPayType ends up null. With several bank quick pay entries, the last one is
	 * kept.
	 */
	private void resolvePayType() {
		selectedPayType = null;
		boolean hasBankQuickPay = false;
		boolean hasCreditMo9 = false;
		List<PayParams> payTypes = PayRecords.getPayTypes(activity, intent);
		for (PayParams payParams : payTypes) {
			String payType = payParams.getPayType();
			if ("BANK_QUICKPAY".equalsIgnoreCase(payType)) {
				hasBankQuickPay = true;
				selectedPayType = payParams;
			} else if ("CREDIT_MO9".equalsIgnoreCase(payType)) {
				hasCreditMo9 = true;
			}
		}
		if (hasBankQuickPay || hasCreditMo9) {
			String[] payTypeDefinition = intent.getStringArrayExtra("pay_type_definition");
			boolean allowBankQuickPay = false;
			boolean allowCreditMo9 = false;
			if (payTypeDefinition == null || payTypeDefinition.length == 0) {
				// no restriction given: every pay type is allowed
				allowBankQuickPay = true;
				allowCreditMo9 = true;
			} else {
				for (String payType : payTypeDefinition) {
					if ("BANK_QUICKPAY".equalsIgnoreCase(payType)) {
						allowBankQuickPay = true;
					} else if ("CREDIT_MO9".equalsIgnoreCase(payType)) {
						allowCreditMo9 = true;
					}
				}
			}
			WhiteListChecker.update(hasCreditMo9 && allowCreditMo9);
			selectedPayType = hasBankQuickPay && allowBankQuickPay ? selectedPayType : null;
		} else { // 银行和信用都不存在
			WhiteListChecker.update(false);
			selectedPayType = null;
		}
	}
	
	/**
	 * Since resolvePayType assigns only bank quick pay entries, this is in effect a null check.
	 */
	private boolean isBankQuickPay() {
		return selectedPayType != null && "BANK_QUICKPAY".equalsIgnoreCase(selectedPayType.getPayType());
	}
	
	/**
	 * Example: a max of 1000 and an amount extra of "800" give true, and "1200" gives false. With
	 * no selected pay type the result is always false.
	 */
	private boolean isAmountWithinLimit() {
        if (selectedPayType != null) {
            long max = selectedPayType.getMaxAmount();
            String amount = intent.getStringExtra("amount");
            long extendAmountValue = CommonUtils.parseLong(amount);
            return extendAmountValue <= max;
        }
        return false;
    }
}
