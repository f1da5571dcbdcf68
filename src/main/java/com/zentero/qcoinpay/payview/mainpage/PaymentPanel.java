package com.zentero.qcoinpay.payview.mainpage;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.callback.PayCallback;
import com.zentero.qcoinpay.json.models.OrderInfo;
import com.zentero.qcoinpay.payview.customview.ScrollLayout;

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

		controller = new MainPageView(activity, l);	
	}

	public final boolean isBalanceSufficient() {
		return Float.parseFloat(this.order.amount) <= Float.parseFloat(this.order.balance);
	}

	public Activity activity;
}
