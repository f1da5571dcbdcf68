/*
 * Builds, entirely in code, a page for setting a new payment password, in one of two modes chosen
 * by whether a phone number was passed. With a phone it shows the masked number, an SMS code field
 * and a request button, all driven by an SmsCodeTimer. Without a phone it shows the stored
 * security question and an answer field. The constructor builds the whole view tree under
 * rootLayout and wires every listener, and the host takes the tree from getRootLayout. On commit
 * the inputs are checked locally and then passed to PayCallback.clickResetPwd, with the code in
 * phone mode or the user id and answer otherwise.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.Logger;
import com.zentero.framework.ui.ClickAction;
import com.zentero.qcoinpay.callback.PayCallback;
import com.zentero.qcoinpay.resource.ImageHelper;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.payview.customview.DividerView;
import com.zentero.qcoinpay.payview.customview.PageTitleBar;
import com.zentero.qcoinpay.utils.ScreenUtils;
import com.zentero.qcoinpay.utils.SmsCodeTimer;
import com.zentero.qcoinpay.utils.ToastUtils;
import com.zentero.qcoinpay.utils.ViewUtils;

public class PassWordResetPayPage {
    private ImageHelper imageHelper;
    private Activity activity;
    private PayCallback callback;
    private String logName;
    private String phone;
    /**
     * Phone number as shown on screen and given to the timer, with four middle digits hidden;
     * stays null when no phone was passed.
     */
    private String maskedPhone;
    /**
     * Left null when an empty id is passed; it is sent along with the answer in question mode.
     */
    private String userId;
    private String question;
    private RelativeLayout rootLayout;
    /**
     * Created only in question mode, so it is null in phone mode.
     */
    private EditText answerEdit;
    /**
     * identifyEdit, identifyTip and identifyButton are created only in phone mode and are handed
     * to the SmsCodeTimer, which then updates them.
     */
    private EditText identifyEdit;
    private EditText payPwdEdit;
    private EditText payPwdAgainEdit;
    private TextView commitButton;
    private TextView identifyTip;
    private TextView identifyButton;
    /**
     * Created at the end of the constructor only when a phone is set; it stays null in question
     * mode, and also if the SmsCodeTimer constructor throws.
     */
    private SmsCodeTimer smsCodeTimer;

    public PassWordResetPayPage(Activity activity, String logName, String phone, String userId, String question, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.imageHelper = ImageHelper.getInstance(this.activity);
        this.logName = logName;
        this.phone = phone;
        // Masking needs at least 11 characters: it keeps indices 0-2 and 7-10 with four asterisks
        // between, so 12345678901 becomes 123****8901, and anything past index 10 is dropped.
        if (!TextUtils.isEmpty(this.phone)) {
            this.maskedPhone = this.phone.substring(0, 3) + "****" + this.phone.substring(7, 11);
        }
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
        }
        if (!TextUtils.isEmpty(question)) {
            this.question = question;
        }
        // diff is the inner padding of every input box; padding is one twelfth of the shorter
        // screen side, so a 1080 by 1920 screen gives 90 px around the form.
        int diff = ViewUtils.dpToPx(activity, 3.0F);
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        int padding = Math.min(width, height) / 12;
        int spaceBetweenTitleAndCard = ViewUtils.dpToPx(activity, 8.0F);
        int tipTopMargin = ViewUtils.dpToPx(activity, 12.0F);
        this.rootLayout = new RelativeLayout(activity);
        LinearLayout pageLayout = new LinearLayout(activity);
        pageLayout.setOrientation(1);
        // One params object is shared by both dividers in the form: full width, 2 dp high, with
        // the 8 dp top margin set next.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 2.0F));
        layoutParams.topMargin = spaceBetweenTitleAndCard;
        TextView textView = new TextView(activity);
        this.imageHelper.setBackground(textView, -1073741813, -1073741812, -1073741813);
        textView.setTextColor(-1);
        textView.setTextSize(13.0F);
        textView.setGravity(17);
        textView.setText(StringResources.getString(StringResources.StringKey.goback));
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(activity, 55.5F), ViewUtils.dpToPx(activity, 32.5F));
        textView.setLayoutParams(backParams);
        PageTitleBar pageTitleBar = new PageTitleBar(activity, textView, null);
        pageTitleBar.setId(ViewUtils.generateViewId());
        pageTitleBar.setOnBackClickListener(new ClickAction() {
            @Override
            public final void onDebouncedClick() {
                PassWordResetPayPage.this.onBack();
            }
        });
        // From top to bottom the page is a 48.5 dp title bar, a full-width image, then the
        // scrollable form.
        pageLayout.addView(pageTitleBar, new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 48.5F)));
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(this.imageHelper.getDrawable(1073741849));
        pageLayout.addView(imageView, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout formLayout = new LinearLayout(activity);
        formLayout.setOrientation(1);
        formLayout.setPadding(padding, padding, padding, padding);
        TextView tipUser = new TextView(activity);
        tipUser.setSingleLine();
        tipUser.setTextColor(-13421773);
        tipUser.setTextSize(16.0F);
        // The first row names the account: the tip_logname string followed by logName.
        StringBuilder sb = new StringBuilder(String.valueOf(StringResources.getString(StringResources.StringKey.tip_logname))).append(this.logName);
        tipUser.setText(sb);
        formLayout.addView(tipUser);
        formLayout.addView(new DividerView(activity), layoutParams);
        // Phone mode: the masked number, then a row with the code field beside the request button,
        // then a grey tip line.
        if (!TextUtils.isEmpty(this.phone)) {
            TextView phoneTip = new TextView(activity);
            StringBuilder tipPrefix = new StringBuilder().append(
                    StringResources.getString(StringResources.StringKey.bind_phone))
                    .append(this.maskedPhone);
            phoneTip.setTextColor(-13421773);
            phoneTip.setTextSize(16.0F);
            phoneTip.setText(tipPrefix);
            LinearLayout.LayoutParams phoneTipParams = new LinearLayout.LayoutParams(
                    -1, -1);
            phoneTipParams.topMargin = spaceBetweenTitleAndCard;
            formLayout.addView(phoneTip, phoneTipParams);
            RelativeLayout identifyLayout = new RelativeLayout(activity);
            // phoneTipParams is shared by the number tip and the code row, so both get the same 8
            // dp top margin.
            formLayout.addView(identifyLayout, phoneTipParams);
            this.identifyButton = new TextView(activity);
            this.imageHelper.setBackground(this.identifyButton, 1073741825, 1073741826, 1073741825);
            int identifyButtonId = ViewUtils.generateViewId();
            this.identifyButton.setId(identifyButtonId);
            this.identifyButton.setSingleLine();
            this.identifyButton.setTextColor(-13421773);
            this.identifyButton.setGravity(17);
            this.identifyButton.setTextSize(13.0F);
            this.identifyButton.setText(StringResources.getString(StringResources.StringKey.get_identify));
            RelativeLayout.LayoutParams identifyButtonParams = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(activity, 105.5F), ViewUtils.dpToPx(activity, 42.5F));
            // Rules 11 and 15 are ALIGN_PARENT_RIGHT and CENTER_VERTICAL, which pin the button to
            // the right end of the row.
            identifyButtonParams.addRule(11, -1);
            identifyButtonParams.addRule(15, -1);
            identifyLayout.addView(identifyButton, identifyButtonParams);
            this.identifyEdit = new EditText(activity);
            this.identifyEdit.setSingleLine();
            this.identifyEdit.setTextColor(-13421773);
            this.identifyEdit.setTextSize(14.0F);
            // Code entry is limited to six characters, and input type 2 (the number class) brings
            // up a numeric keyboard.
            this.identifyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            this.identifyEdit.setHint(StringResources
                    .getString(StringResources.StringKey.enter_identify));
            this.identifyEdit.setPadding(diff, diff, diff, diff);
            this.identifyEdit.setBackgroundDrawable(this.imageHelper
                    .getDrawable(-1073741820));
            this.identifyEdit.setInputType(2);
            RelativeLayout.LayoutParams identifyEditParams = new RelativeLayout.LayoutParams(
                    -1, ViewUtils.dpToPx(activity, 33.5F));
            identifyEditParams.rightMargin = ViewUtils.dpToPx(activity, 2.5F);
            // Rule 0 is LEFT_OF, so the match_parent field fills the space to the left of the
            // button, with a 2.5 dp gap.
            identifyEditParams.addRule(0, identifyButtonId);
            identifyEditParams.addRule(15, -1);
            identifyLayout.addView(identifyEdit, identifyEditParams);
            this.identifyTip = new TextView(activity);
            this.identifyTip.setTextColor(-7829368);
            this.identifyTip.setTextSize(12.0F);
            this.identifyTip.setText(StringResources
                    .getString(StringResources.StringKey.identify_ori));
            LinearLayout.LayoutParams identifyTipParams = new LinearLayout.LayoutParams(
                    -1, -1);
            identifyTipParams.topMargin = spaceBetweenTitleAndCard;
            formLayout.addView(identifyTip, identifyTipParams);
        } else {
            // Question mode: the question text in a box that cannot be edited, then the answer
            // field, then a grey tip whose top margin is 12 dp instead of 8.
            TextView questionTip = new TextView(activity);
            questionTip.setTextColor(-13421773);
            questionTip.setTextSize(16.0F);
            questionTip.setText(StringResources
                    .getString(StringResources.StringKey.tip_setsafe_question));
            LinearLayout.LayoutParams questionTipParams = new LinearLayout.LayoutParams(
                    -1, -1);
            questionTipParams.topMargin = spaceBetweenTitleAndCard;
            formLayout.addView(questionTip, questionTipParams);
            TextView questionView = new TextView(activity);
            questionView.setBackgroundDrawable(this.imageHelper
                    .getDrawable(-1073741816));
            questionView.setPadding(diff, diff, diff, diff);
            questionView.setTextColor(-13421773);
            questionView.setTextSize(14.0F);
            questionView.setGravity(16);
            questionView.setText(this.question);
            LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(
                    -1, ViewUtils.dpToPx(activity, 33.5F));
            questionParams.topMargin = spaceBetweenTitleAndCard;
            formLayout
                    .addView(
                            questionView,
                            questionParams);
            TextView answerTip = new TextView(activity);
            answerTip.setTextColor(-13421773);
            answerTip.setTextSize(16.0F);
            answerTip.setText(StringResources
                    .getString(StringResources.StringKey.tip_setsafe_answer));
            LinearLayout.LayoutParams answerTipParams = new LinearLayout.LayoutParams(
                    -1, -1);
            answerTipParams.topMargin = spaceBetweenTitleAndCard;
            formLayout.addView(answerTip, answerTipParams);
            this.answerEdit = new EditText(activity);
            this.answerEdit.setSingleLine();
            this.answerEdit.setTextColor(-13421773);
            this.answerEdit.setTextSize(14.0F);
            this.answerEdit.setPadding(diff, diff, diff, diff);
            this.answerEdit.setBackgroundDrawable(this.imageHelper
                    .getDrawable(-1073741820));
            LinearLayout.LayoutParams answerParams = new LinearLayout.LayoutParams(
                    -1, ViewUtils.dpToPx(activity, 33.5F));
            answerParams.topMargin = spaceBetweenTitleAndCard;
            formLayout.addView(answerEdit, answerParams);
            TextView forgetAnswerTip = new TextView(activity);
            forgetAnswerTip.setTextColor(-7829368);
            forgetAnswerTip.setTextSize(12.0F);
            forgetAnswerTip.setText(StringResources
                    .getString(StringResources.StringKey.tip_forget_answer));
            LinearLayout.LayoutParams forgetTipParams = new LinearLayout.LayoutParams(
                    -1, -1);
            forgetTipParams.topMargin = tipTopMargin;
            formLayout.addView(forgetAnswerTip, forgetTipParams);
        }
        // Both modes then share the password section: a divider, two password fields, a hint and
        // the commit button.
        formLayout.addView(new DividerView(activity), layoutParams);
        this.payPwdEdit = new EditText(activity);
        this.payPwdEdit.setSingleLine();
        this.payPwdEdit.setTextColor(-13421773);
        this.payPwdEdit.setTextSize(14.0F);
        // Passwords are capped at 18 characters; input type 129 is the text class with the
        // password variation, so typed characters are masked.
        this.payPwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        this.payPwdEdit.setHintTextColor(-7829368);
        this.payPwdEdit.setPadding(diff, diff, diff, diff);
        this.payPwdEdit.setBackgroundDrawable(this.imageHelper.getDrawable(-1073741820));
        this.payPwdEdit.setHint(StringResources.getString(StringResources.StringKey.tip_setpay_pwd));
        this.payPwdEdit.setInputType(129);
        LinearLayout.LayoutParams payPwdParams = new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 33.5F));
        payPwdParams.topMargin = spaceBetweenTitleAndCard;
        formLayout.addView(this.payPwdEdit, payPwdParams);
        this.payPwdAgainEdit = new EditText(activity);
        this.payPwdAgainEdit.setSingleLine();
        this.payPwdAgainEdit.setTextColor(-13421773);
        this.payPwdAgainEdit.setTextSize(14.0F);
        this.payPwdAgainEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        this.payPwdAgainEdit.setHintTextColor(-7829368);
        this.payPwdAgainEdit.setPadding(diff, diff, diff, diff);
        this.payPwdAgainEdit.setBackgroundDrawable(this.imageHelper.getDrawable(-1073741820));
        this.payPwdAgainEdit.setHint(StringResources.getString(StringResources.StringKey.tip_surepay_pwd));
        this.payPwdAgainEdit.setInputType(129);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 33.5F));
        layoutParams2.topMargin = spaceBetweenTitleAndCard;
        formLayout.addView(this.payPwdAgainEdit, layoutParams2);
        TextView pwdDescription = new TextView(activity);
        pwdDescription.setTextColor(-7829368);
        pwdDescription.setTextSize(12.0F);
        pwdDescription.setText(StringResources.getString(StringResources.StringKey.tip_pwd_des_new));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -1);
        layoutParams3.topMargin = spaceBetweenTitleAndCard;
        formLayout.addView(pwdDescription, layoutParams3);
        this.commitButton = new TextView(activity);
        this.commitButton.setGravity(17);
        this.commitButton.setTextSize(16.0F);
        this.commitButton.setTextColor(-1);
        this.imageHelper.setBackground(this.commitButton, -1073741811, -1073741810, -1073741811);
        this.commitButton.setText(StringResources
                .getString(StringResources.StringKey.tip_sure_commit));
        this.commitButton.setOnClickListener(new ClickAction() {
            @Override
            public final void onDebouncedClick() {
                // Both password fields are trimmed, so spaces at either end never reach the checks
                // or the callback.
                String payPwd = PassWordResetPayPage.this.payPwdEdit.getText().toString().trim();
                String payPwdAgain = PassWordResetPayPage.this.payPwdAgainEdit.getText().toString().trim();
                String identify = "";
                String security = "";
                // Phone mode takes the code from the timer rather than from the field and requires
                // all three values, then asks the timer whether the code is still valid; each
                // failure shows one toast and stops the commit.
                if (!TextUtils.isEmpty(PassWordResetPayPage.this.phone)) {
                    identify = PassWordResetPayPage.this.smsCodeTimer.getCode();
                    if (TextUtils.isEmpty(payPwd) || TextUtils.isEmpty(payPwdAgain) || TextUtils.isEmpty(identify)) {
                        ToastUtils.show(PassWordResetPayPage.this.activity,
                                StringResources
                                        .getString(StringResources.StringKey.error_set_pwd_none));
                        return;
                    }
                    if (PassWordResetPayPage.this.smsCodeTimer != null
                            && !PassWordResetPayPage.this.smsCodeTimer.isCodeValid()) {
                        ToastUtils.show(PassWordResetPayPage.this.activity,
                                StringResources
                                        .getString(StringResources.StringKey.error_set_identify));
                        return;
                    }
                } else {
                    // Question mode requires both passwords and a trimmed answer that is not
                    // empty.
                    security = PassWordResetPayPage.this.answerEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(payPwd) || TextUtils.isEmpty(payPwdAgain) || TextUtils.isEmpty(security)) {
                        ToastUtils.show(PassWordResetPayPage.this.activity,
                                StringResources
                                        .getString(StringResources.StringKey.error_set_pwd_none));
                        return;
                    }
                }
                // A non-empty result from checkPayPwd, which gets both passwords and logName, is
                // shown as a toast and nothing is sent; otherwise the reset goes out through
                // whichever clickResetPwd overload matches the mode.
                String error = ViewUtils.checkPayPwd(payPwd, payPwdAgain,
                        PassWordResetPayPage.this.logName, null);
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(PassWordResetPayPage.this.activity, error);
                } else {
                    if (!TextUtils.isEmpty(PassWordResetPayPage.this.phone)) {
                        PassWordResetPayPage.this.callback.clickResetPwd(payPwd,
                                identify);
                    } else {
                        PassWordResetPayPage.this.callback.clickResetPwd(payPwd,
                                PassWordResetPayPage.this.userId, security);
                    }
                }
            }
        });
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 40.5F));
        layoutParams4.topMargin = ViewUtils.dpToPx(activity, 20.0F);
        formLayout.addView(this.commitButton, layoutParams4);
        ScrollView scrollView = new ScrollView(activity);
        ViewGroup.LayoutParams scrollParams = new ViewGroup.LayoutParams(-1, -1);
        scrollView.addView(formLayout, scrollParams);
        // As the last child of the vertical page, the scroll view takes the remaining height, so
        // the form scrolls when it does not fit.
        pageLayout.addView(scrollView, new LinearLayout.LayoutParams(-1, -1));
        this.rootLayout.addView(pageLayout, new RelativeLayout.LayoutParams(-1, -1));
        // The timer is built only after the views exist, because it takes the code field, tip and
        // button; the null check means it is created only once.
        if (!TextUtils.isEmpty(this.phone) && this.smsCodeTimer == null) {
            Logger.debug("PassWordResetPayPage", "init SendSMSCodeUtil.");
            // Any exception during timer setup is printed and swallowed, so construction still
            // finishes.
            try {
                this.smsCodeTimer = new SmsCodeTimer(this.identifyEdit, this.identifyTip, this.identifyButton);
                this.smsCodeTimer.setOnRequestListener(new ClickAction() {
                    @Override
                    public final void onDebouncedClick() {
                        // A request first asks the callback to send an SMS with the
                        // MOBILE_QCOIN_RESET tag to the full, unmasked phone, then tells the timer
                        // that a code was requested.
                        PassWordResetPayPage.this.callback.clickRequestSMSCode("MOBILE_QCOIN_RESET", PassWordResetPayPage.this.phone);
                        PassWordResetPayPage.this.smsCodeTimer.onCodeRequested();
                    }
                });
                // The timer only ever receives the masked number.
                this.smsCodeTimer.setPhone(this.maskedPhone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final RelativeLayout getRootLayout() {
        return this.rootLayout;
    }

    /**
     * setSmsTimeout, setSmsCode and the three countdown methods call smsCodeTimer without a null
     * check, so they must be called only in phone mode after construction.
     */
    public final void setSmsTimeout(int timeoutSeconds) {
        this.smsCodeTimer.setTimeout(timeoutSeconds);
    }

    /**
     * The commit handler reads the code back from the timer through getCode, not from the field.
     */
    public final void setSmsCode(String code) {
        this.smsCodeTimer.setCode(code);
    }

    public final void enableCommit() {
        this.commitButton.setEnabled(true);
    }

    /**
     * Returns the trimmed new password, the same value that was checked and passed to
     * clickResetPwd.
     */
    public final String getPayPwd() {
        return this.payPwdEdit.getText().toString().trim();
    }

    /**
     * Reports the page closing to the callback with this class name and the value 200, then stops
     * any running countdown; the timer is touched only in phone mode and only when it exists.
     */
    public final void onBack() {
        this.callback.goBack(PassWordResetPayPage.class.getName(), 200);
        if (!TextUtils.isEmpty(this.phone) && this.smsCodeTimer != null) {
            this.smsCodeTimer.cancelCountdown();
        }
    }

    public final void startCountdown() {
        this.smsCodeTimer.startCountdown();
    }

    public final void resetCountdown() {
        this.smsCodeTimer.resetCountdown();
    }

    public final void cancelCountdown() {
        this.smsCodeTimer.cancelCountdown();
    }

}
