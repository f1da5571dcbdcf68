/*
 * Applies a tapped security question by recording its number on the page, marking the row in the
 * picker adapter, showing its text and closing the list.
 */
package com.zentero.qcoinpay.payview.page;

import android.view.View;
import android.widget.AdapterView;

import com.zentero.qcoinpay.payview.picker.PickerAdapter;
import com.zentero.qcoinpay.request.InitPayPwdRequest;

final class QuestionItemClickListener implements AdapterView.OnItemClickListener {
    final PayPwdPage page;
    private final PickerAdapter adapter;

    QuestionItemClickListener(PayPwdPage page, PickerAdapter adapter) {
        this.page = page;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The stored number is the row position plus 7, so row 0 gives 7 and row 2 gives 9.
        page.selectedQuestion = position + 1 + 6;
        this.adapter.setSelectedIndex(position);
        // The row position indexes FOLLOWUP_QUESTIONS directly, so the rows must follow that
        // array's order.
        page.securityQuestionView.setText(InitPayPwdRequest.FOLLOWUP_QUESTIONS[position]);
        this.page.hideQuestionList();
    }
}
