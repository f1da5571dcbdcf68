/*
 * A blank page that builds no content, supplies no title bar and ignores the back action. Its
 * constructor runs init() after the base constructor has finished.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.payview.customview.PageTitleBar;

public final class EmptyPage extends BasePage {

    public EmptyPage(Activity context) {
        super(context);
        init();
    }

    @Override
    protected final void handleBack() {
    }

    @Override
    public final void createContent(RelativeLayout layout, Configuration newConfig) {
        //do Nothing
    }

    @Override
    protected final PageTitleBar createTitleBar() {
        // Returning null means this page provides no title bar.
        return null;
    }
}
