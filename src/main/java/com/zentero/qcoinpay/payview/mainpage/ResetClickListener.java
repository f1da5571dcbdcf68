/*
 * Debounced click handler that disables the tapped text view, then asks the main page's callback
 * for a reset window. It passes the order's login name and its reset mobile, email and sign, plus
 * that view.
 */
package com.zentero.qcoinpay.payview.mainpage;

import android.widget.TextView;

import com.zentero.framework.ui.ClickAction;
import com.zentero.qcoinpay.json.models.OrderInfo;

final class ResetClickListener extends ClickAction {

	private final TextView view;
	private final OrderInfo order;
	ResetClickListener(MainPageView mainPage, TextView textView,
			OrderInfo data) {
		this.mainPage = mainPage;
		this.view = textView;
		this.order = data;
	}
	final MainPageView mainPage;

	@Override
	public final void onDebouncedClick() {
		// Disabled before the call, and the same view is handed to the callback as the last
		// argument.
		view.setEnabled(false);
		mainPage.callback.showNewWindow("MOBILE_QCOIN_RESET",
				order.loginName,
				order.resetMobile,
				order.resetEmail,
				order.resetSign, view);
	}


}
