/*
 * Holds a single mutable LinearLayout reference and has no behavior of its own.
 */
package com.zentero.qcoinpay.payview.page;

import android.widget.LinearLayout;

public final class PageContainer {
	/**
	 * Starts null until a caller assigns it.
	 */
	public LinearLayout container;
}
