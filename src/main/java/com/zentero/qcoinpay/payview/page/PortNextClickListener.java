/*
 * Debounced click handler that reads the page's code input, trims surrounding whitespace, and
 * passes the result to the page callback for SMS verification.
 */
package com.zentero.qcoinpay.payview.page;

import com.zentero.framework.ui.ClickAction;

final class PortNextClickListener extends ClickAction {
    final BindMobileSmsPage page;

    PortNextClickListener(BindMobileSmsPage page) {
        this.page = page;
    }

    @Override
    public final void onDebouncedClick() {
        page.pageCallback.clickVerifySMSCode(this.page.codeInput.getText().toString().trim());
    }
}
