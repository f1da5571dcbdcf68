/*
 * Debounced click handler that sends the main page order's mobile number, token and sign to the
 * callback's set-mobile-password action, with the flag true.
 */
package com.zentero.qcoinpay.payview.mainpage;

import com.zentero.framework.ui.ClickAction;

final class SetPwdClickListener extends ClickAction {
	SetPwdClickListener(MainPageView mainPage) {
		this.mainPage = mainPage;
	}
	final MainPageView mainPage;

	@Override
	public final void onDebouncedClick() {
		// The order is read from the main page at click time, so it reflects the latest setOrder.
		mainPage.callback.clickSetMobilePwd(mainPage.order.mobileNumber,
				mainPage.order.mobileToken,
				mainPage.order.mobileSign, true);
	}
}
