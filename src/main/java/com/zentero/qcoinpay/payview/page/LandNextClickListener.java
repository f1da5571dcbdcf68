/*
 * Debounced click handler for a BindMobileSmsPage that sends the trimmed text of the page's code
 * input to the page callback for SMS verification.
 */
package com.zentero.qcoinpay.payview.page;

import com.zentero.framework.ui.ClickAction;

final class LandNextClickListener extends ClickAction {
    final BindMobileSmsPage page;

    LandNextClickListener(BindMobileSmsPage page) {
        this.page = page;
    }

    @Override
    public final void onDebouncedClick() {
        page.pageCallback.clickVerifySMSCode(this.page.codeInput.getText().toString().trim());
    }
}
