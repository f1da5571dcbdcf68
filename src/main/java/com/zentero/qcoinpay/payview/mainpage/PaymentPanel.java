/*
 * Builds the white root layout of the pay screen and lets a MainPageView controller supply its
 * views. The constructor makes the root and the controller, so it must run before setOrder.
 * setOrder fills the controller's fields and stacks the info layout over the container inside a
 * body layout. It then places the body and error tip in the controller's intercept layout and
 * mounts that in a new scroller filling the root.
 */
package com.zentero.qcoinpay.payview.mainpage;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.callback.PayCallback;
import com.zentero.qcoinpay.json.models.OrderInfo;
import com.zentero.qcoinpay.payview.customview.ScrollLayout;
import com.zentero.qcoinpay.utils.ViewUtils;

public final class PaymentPanel {
	public ScrollLayout scroller;
	public OrderInfo order;
	public RelativeLayout rootLayout;
	public RelativeLayout.LayoutParams layoutParams;
	public MainPageView controller;
	public TextView titleView;
	public String note;

	private PayCallback callback;
	public PaymentPanel(Activity activity, PayCallback l) {
		this.activity = activity;
		this.callback = l;
		rootLayout = new RelativeLayout(this.activity);
		rootLayout.setBackgroundColor(0xFFFFFFFF);

		// The same callback goes to the controller, which the click listeners reach through their
		// main page.
		controller = new MainPageView(activity, l);	
	}

	/**
	 * Shows the order: its account line above the pay controls, in a scroller
	 */
	public final void setOrder(OrderInfo order) {
		this.order = order;
		this.scroller = new ScrollLayout(activity);
		controller.order = order;
		controller.scroller = scroller;
		// 3 dp is converted to pixels for the device's density.
		controller.inputPadding = ViewUtils.dpToPx(activity, 3);
		controller.container = new LinearLayout(activity);
		controller.container.setOrientation(LinearLayout.VERTICAL);
		controller.bodyLayout = new LinearLayout(activity);
		controller.bodyLayout.setOrientation(LinearLayout.VERTICAL);
		controller.bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Runs with the current configuration before infoLayout is added to the body on the next
		// line.
		controller.updateInfoLayout(activity.getResources().getConfiguration());
		controller.bodyLayout.addView(controller.infoLayout);
		controller.bodyLayout.addView(controller.container);
		// -1 is MATCH_PARENT and -2 WRAP_CONTENT, so the body spans the full width at its own
		// height, while the error tip wraps both ways.
		controller.interceptLayout.addView(controller.bodyLayout, new RelativeLayout.LayoutParams(-1, -2));
		controller.interceptLayout.addView(controller.errorTip, new RelativeLayout.LayoutParams(-2, -2));
		controller.hideErrorTip();
		scroller.addView(controller.interceptLayout);
		rootLayout.addView(scroller, new RelativeLayout.LayoutParams(-1, -1));
	}

	public final boolean isBalanceSufficient() {
		// Both strings are parsed as floats on each call, so setOrder must have run first. Equal
		// values count as sufficient: amount "10.5" with balance "10.5" gives true.
		return Float.parseFloat(this.order.amount) <= Float.parseFloat(this.order.balance);
	}

	public Activity activity;
}
