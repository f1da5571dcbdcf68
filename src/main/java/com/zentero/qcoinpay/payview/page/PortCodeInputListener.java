/*
 * Keeps a BindMobileSmsPage's next button in step with its code input. The button is enabled when
 * the code is complete and disabled whenever it becomes incomplete again.
 */
package com.zentero.qcoinpay.payview.page;

import com.zentero.qcoinpay.payview.customview.CodeInputView;

final class PortCodeInputListener implements CodeInputView.CodeInputListener {
    final BindMobileSmsPage page;
    PortCodeInputListener(BindMobileSmsPage page) {
        this.page = page;
    }

    @Override
    public final void onInputComplete() {
        page.setNextButtonEnabled(true);
    }

    @Override
    public final void onInputIncomplete() {
        page.setNextButtonEnabled(false);
    }
}
