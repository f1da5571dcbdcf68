/*
 * Runnable that, when run, sets the main page's mobile layout padding to zero on all four sides.
 */
package com.zentero.qcoinpay.payview.mainpage;

final class PaddingResetRunnable implements Runnable {

	PaddingResetRunnable(MainPageView mainPage) {
		this.mainPage = mainPage;
	}
	final MainPageView mainPage;

	@Override
	public final void run() {
		mainPage.mobileLayout.setPadding(0, 0, 0, 0);
	}
}
