/*
 * Closes the page's question list when a finger lifts off the overlay, and consumes every touch so
 * views beneath get none.
 */
package com.zentero.qcoinpay.payview.page;

import android.view.MotionEvent;
import android.view.View;

import com.zentero.framework.Logger;

final class OverlayTouchListener implements View.OnTouchListener {
    final PayPwdPage page;

    OverlayTouchListener(PayPwdPage page) {
        this.page = page;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                Logger.debug("PassWordPage", "not catch it -- ACTION_UP");
                this.page.hideQuestionList();
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Returning true even for down and move keeps the whole gesture on this overlay, which is
        // what lets the later up event arrive here.
        return true;
    }
}
