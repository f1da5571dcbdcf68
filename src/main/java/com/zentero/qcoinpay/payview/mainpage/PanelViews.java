/*
 * Holder of a panel's header, content and title views and the activity that creates them; only the
 * activity is set by the constructor.
 */
package com.zentero.qcoinpay.payview.mainpage;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PanelViews {
	public LinearLayout headerLayout;
	public LinearLayout contentLayout;
	public TextView titleView;
	public Activity activity;
	public PanelViews(Activity activity) {
		this.activity=activity;
	}
}
