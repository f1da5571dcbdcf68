/*
 * Builds and runs the screen where the user types an SMS code sent to a mobile number being bound.
 * The constructor stores the callback, number and token, then sets up an SmsCodeTimer and hands it
 * the code field, the send hint and the get-code button. createContent wraps a content layout in a
 * scroll view and lays the form out for the current orientation. updateViewByDirection creates the
 * hint texts, code field and buttons once, then re-attaches them with portrait or landscape sizes
 * on each orientation change. The code field's listener toggles the next button through
 * setNextButtonEnabled, and the title-bar back and handleBack go to different callback methods.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.Logger;
import com.zentero.framework.ui.ClickAction;
import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.callback.BindMobileSmsCallback;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.payview.customview.CodeInputView;
import com.zentero.qcoinpay.payview.customview.PageTitleBar;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.utils.SmsCodeTimer;
import com.zentero.qcoinpay.utils.ToastUtils;
import com.zentero.qcoinpay.utils.ViewUtils;

public final class BindMobileSmsPage extends BasePage {

    /**
     * Centred column that holds the whole form; it is created once and then emptied and refilled
     * on each orientation change.
     */
    private RelativeLayout formLayout;

    private TextView nextButton;

    /**
     * Code entry field limited to six digits. Its input listener is picked by the orientation in
     * force when the field is first created and is kept after that.
     */
    CodeInputView codeInput;

    /**
     * Receives code requests, title-bar back presses and exit requests from this page.
     */
    BindMobileSmsCallback pageCallback;

    /**
     * Row holding the code field on the left and the get-code button to its right.
     */
    RelativeLayout countdownContainer;

    /**
     * Shows the send prompt followed by mobileNumber; this text is set only once, when the view is
     * created.
     */
    private TextView sendHintView;

    private TextView hintLabel;

    private TextView getCodeButton;

    private ScrollView scrollView;

    /**
     * Shown in sendHintView and passed to clickRequestSMSCode. When it is null, no SmsCodeTimer is
     * set up.
     */
    String mobileNumber;

    private RelativeLayout contentLayout;

    /**
     * Stays null when mobileNumber is null or when constructing the timer throws.
     */
    public SmsCodeTimer smsCodeTimer;

    /**
     * Passed once to smsCodeTimer.start in the constructor and not read elsewhere on this page.
     */
    private String verifyToken;

    public BindMobileSmsPage(Activity context, BindMobileSmsCallback pageCallback,
                             String mobileNumber, String verifyToken) {
        super(context);
        this.pageCallback = pageCallback;
        this.mobileNumber = mobileNumber;
        this.verifyToken = verifyToken;
        // The timer below is given codeInput, sendHintView and getCodeButton as they stand after
        // init(), so its setup has to follow this call.
        init();
        if (mobileNumber != null && smsCodeTimer == null) {
            Logger.info("BindMobileSmsActPage", "init SendSMSCodeUtil.");
            try {
                smsCodeTimer = new SmsCodeTimer(codeInput, sendHintView, getCodeButton);
                // Each debounced request first asks the callback to send a code to the stored
                // number, then starts the countdown.
                smsCodeTimer.setOnRequestListener(new ClickAction() {
                    @Override
                    public final void onDebouncedClick() {
                        pageCallback.clickRequestSMSCode(BindMobileSmsPage.this.mobileNumber);
                        smsCodeTimer.startCountdown();
                    }
                });
                smsCodeTimer.start(verifyToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays the form out for "IS_PORT" or "IS_LAND"; any other value is only logged. A value equal
     * to the current direction does nothing, so repeated configuration events do not rebuild the
     * form. Each child view is created on first use only and then reused, so its text, listener
     * and id survive rotation, while its existing layout params are edited in place rather than
     * replaced.
     */
    private void updateViewByDirection(String newDirection) {
        if ("IS_PORT".equals(newDirection) || "IS_LAND".equals(newDirection)) {
            // If direction is still null, equals returns false, so the first valid call builds the
            // layout.
            if (!newDirection.equals(direction)) {
                direction = newDirection;
                // Detaches formLayout so it can be added back below; its own children are cleared
                // next for the same reason, since a view cannot be added while it still has a
                // parent.
                contentLayout.removeAllViews();
                int margin;
                int padding;
                if ("IS_PORT".equals(direction)) {
                    if (formLayout == null) {
                        formLayout = new RelativeLayout(activity);
                        // A placeholder params object is set so the cast of getLayoutParams below
                        // has a RelativeLayout.LayoutParams to edit.
                        formLayout.setLayoutParams(new LayoutParams(0, 0));
                    }
                    formLayout.removeAllViews();
                    padding = ViewUtils.dpToPx(activity, 15F);
                    margin = ViewUtils.dpToPx(activity, 15F);
                    // Portrait uses 15dp padding on every side of a 360dp column, leaving 330dp
                    // inside. The code field takes 185dp and the button sits 5dp after it, so the
                    // button gets 330 - 185 - 5 = 140dp.
                    formLayout.setPadding(margin, padding, margin, padding);
                    LayoutParams layoutParams = (LayoutParams) formLayout
                            .getLayoutParams();
                    layoutParams.width = ViewUtils.dpToPx(activity, 360F);
                    layoutParams.height = LayoutParams.FILL_PARENT;
                    // -1 is RelativeLayout.TRUE, which switches the rule on.
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                    contentLayout.addView(formLayout, layoutParams);
                    if (hintLabel == null) {
                        hintLabel = new TextView(activity);
                        hintLabel.setId(ViewUtils.generateViewId());
                        hintLabel.setGravity(Gravity.CENTER);
                        hintLabel.setTextColor(Color.BLACK);
                        hintLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F);
                        hintLabel.setText(StringResources
                                .getString(StringKey.enter_ccode));
                        hintLabel.setLayoutParams(new LayoutParams(0, 0));
                    }
                    layoutParams = (LayoutParams) hintLabel.getLayoutParams();
                    layoutParams.width = LayoutParams.FILL_PARENT;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    formLayout.addView(hintLabel, layoutParams);
                    if (sendHintView == null) {
                        sendHintView = new TextView(activity);
                        sendHintView.setId(ViewUtils.generateViewId());
                        sendHintView.setTextColor(0xFF999999);
                        sendHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                16F);
                        sendHintView.setText(new StringBuilder()
                                .append(StringResources
                                        .getString(StringKey.identify_will_send))
                                .append(mobileNumber));
                        sendHintView.setLayoutParams(new LayoutParams(0, 0));
                    }
                    layoutParams = (LayoutParams) sendHintView.getLayoutParams();
                    layoutParams.width = LayoutParams.FILL_PARENT;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    // This view is also top-aligned, so in portrait the 75dp top margin alone
                    // places it, not its relation to hintLabel.
                    layoutParams.topMargin = ViewUtils.dpToPx(activity, 75F);
                    formLayout.addView(sendHintView, layoutParams);
                    if (countdownContainer == null) {
                        countdownContainer = new RelativeLayout(activity);
                        countdownContainer.setId(ViewUtils.generateViewId());
                        countdownContainer.setLayoutParams(new LayoutParams(0, 0));
                    }
                    // The row is emptied on every pass so codeInput and getCodeButton can be added
                    // to it again.
                    countdownContainer.removeAllViews();
                    layoutParams = (LayoutParams) countdownContainer
                            .getLayoutParams();
                    layoutParams.width = LayoutParams.FILL_PARENT;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    layoutParams.addRule(RelativeLayout.BELOW,
                            sendHintView.getId());
                    layoutParams.topMargin = ViewUtils.dpToPx(activity, 10F);
                    formLayout.addView(countdownContainer, layoutParams);
                    if (codeInput == null) {
                        codeInput = new CodeInputView(activity);
                        // inputType 2 is InputType.TYPE_CLASS_NUMBER, which gives a numeric
                        // keyboard.
                        codeInput.setMaxLength(6);
                        // PortCodeInputListener is attached only if the field is first built in
                        // portrait; it is not swapped on rotation.
                        codeInput.setInputListener(new PortCodeInputListener(this));
                        codeInput.setInputType(2);
                        codeInput.setId(ViewUtils.generateViewId());
                        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F);
                        codeInput.setTextColor(Color.BLACK);
                        codeInput.setHintTextColor(0xFFCCCCCC);
                        codeInput.setHint(StringResources
                                .getString(StringKey.enter_identify));
                        codeInput.setLayoutParams(new LayoutParams(0, 0));
                    }
                    layoutParams = (LayoutParams) codeInput.getLayoutParams();
                    layoutParams.width = ViewUtils.dpToPx(activity, 185F);
                    layoutParams.height = ViewUtils.dpToPx(activity, 45F);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    countdownContainer.addView(codeInput, layoutParams);
                    if (getCodeButton == null) {
                        getCodeButton = new TextView(activity);
                        imageHelper.setBackground(getCodeButton, -1073741779,
                                -1073741778, -1073741779);
                        getCodeButton.setGravity(Gravity.CENTER);
                        getCodeButton.setTextColor(0xFF999999);
                        getCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                17F);
                        getCodeButton.setText(StringResources
                                .getString(StringKey.get_identify));
                        getCodeButton.setLayoutParams(new LayoutParams(0, 0));
                    }
                    layoutParams = (LayoutParams) getCodeButton.getLayoutParams();
                    layoutParams.width = LayoutParams.FILL_PARENT;
                    layoutParams.height = ViewUtils.dpToPx(activity, 45F);
                    // A FILL_PARENT width combined with RIGHT_OF makes the button take whatever
                    // width the row leaves after the code field and the 5dp gap.
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, codeInput.getId());
                    layoutParams.leftMargin = ViewUtils.dpToPx(activity, 5F);
                    countdownContainer.addView(getCodeButton, layoutParams);
                    if (nextButton == null) {
                        nextButton = new TextView(activity);
                        nextButton.setOnClickListener(new PortNextClickListener(this));
                        imageHelper.setBackground(nextButton, -1073741748,
                                -1073741747, -1073741779);
                        // The button starts disabled with grey text until the code field's
                        // listener reports complete input. nextButton is already assigned at this
                        // point, which setNextButtonEnabled needs.
                        setNextButtonEnabled(false);
                        nextButton.setGravity(Gravity.CENTER);
                        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F);
                        nextButton.setTextColor(0xFF999999);
                        nextButton.setText(StringResources
                                .getString(StringKey.next_step));
                        nextButton.setLayoutParams(new LayoutParams(0, 0));
                    }
                    layoutParams = (LayoutParams) nextButton.getLayoutParams();
                    layoutParams.width = LayoutParams.FILL_PARENT;
                    layoutParams.height = ViewUtils.dpToPx(activity, 45F);
                    layoutParams.addRule(RelativeLayout.BELOW,
                            countdownContainer.getId());
                    // Portrait leaves a 52dp gap under the code row; landscape uses 35dp.
                    layoutParams.topMargin = ViewUtils.dpToPx(activity, 52F);
                    formLayout.addView(nextButton, layoutParams);
                } else {
                    // Landscape uses a 330dp column with no side padding, 15dp on top and 30dp at
                    // the bottom. The row again gives the button 330 - 185 - 5 = 140dp.
                    if (formLayout == null) {
                        formLayout = new RelativeLayout(activity);
                        formLayout.setLayoutParams(new LayoutParams(0, 0));
                    }
                    formLayout.removeAllViews();
                    padding = ViewUtils.dpToPx(activity, 15F);
                    margin = ViewUtils.dpToPx(activity, 30F);
                    formLayout.setPadding(0, padding, 0, margin);
                    LayoutParams layoutParams = (LayoutParams) formLayout
                            .getLayoutParams();
                    layoutParams.width = ViewUtils.dpToPx(activity, 330F);
                    layoutParams.height = LayoutParams.FILL_PARENT;
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                    contentLayout.addView(formLayout, layoutParams);
                    if (hintLabel == null) {
                        hintLabel = new TextView(activity);
                        hintLabel.setId(ViewUtils.generateViewId());
                        hintLabel.setGravity(Gravity.CENTER);
                        hintLabel.setTextColor(Color.BLACK);
                        hintLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F);
                        hintLabel.setText(StringResources
                                .getString(StringKey.enter_ccode));
                        hintLabel.setLayoutParams(new LayoutParams(0, 0));
                    }
                    layoutParams = (LayoutParams) hintLabel.getLayoutParams();
                    layoutParams.width = LayoutParams.FILL_PARENT;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    formLayout.addView(hintLabel, layoutParams);
                    if (sendHintView == null) {
                        sendHintView = new TextView(activity);
                        sendHintView.setId(ViewUtils.generateViewId());
                        sendHintView.setTextColor(0xFF999999);
                        sendHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                17F);
                        sendHintView.setText(new StringBuilder()
                                .append(StringResources
                                        .getString(StringKey.identify_will_send))
                                .append(mobileNumber));
                        sendHintView.setLayoutParams(new LayoutParams(0, 0));
                    }
                    layoutParams = (LayoutParams) sendHintView.getLayoutParams();
                    layoutParams.width = LayoutParams.FILL_PARENT;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    // Passing 0 clears ALIGN_PARENT_TOP, which a reused params object keeps from
                    // an earlier portrait pass, so in landscape BELOW alone places the view.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    layoutParams.addRule(RelativeLayout.BELOW, hintLabel.getId());
                    // In landscape the hint sits 59dp below hintLabel rather than at a fixed
                    // offset from the top.
                    layoutParams.topMargin = ViewUtils.dpToPx(activity, 59F);
                    formLayout.addView(sendHintView, layoutParams);
                    if (countdownContainer == null) {
                        countdownContainer = new RelativeLayout(activity);
                        countdownContainer.setId(ViewUtils.generateViewId());
                        countdownContainer.setLayoutParams(new LayoutParams(0, 0));
                    }
                    countdownContainer.removeAllViews();
                    layoutParams = (LayoutParams) countdownContainer
                            .getLayoutParams();
                    layoutParams.width = LayoutParams.FILL_PARENT;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    layoutParams.addRule(RelativeLayout.BELOW,
                            sendHintView.getId());
                    layoutParams.topMargin = ViewUtils.dpToPx(activity, 10F);
                    formLayout.addView(countdownContainer, layoutParams);
                    if (codeInput == null) {
                        codeInput = new CodeInputView(activity);
                        codeInput.setMaxLength(6);
                        // LandCodeInputListener is attached only when the field is first built in
                        // landscape.
                        codeInput.setInputListener(new LandCodeInputListener(this));
                        codeInput.setInputType(2);
                        codeInput.setId(ViewUtils.generateViewId());
                        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F);
                        codeInput.setTextColor(Color.BLACK);
                        codeInput.setHintTextColor(0xFFCCCCCC);
                        codeInput.setHint(StringResources
                                .getString(StringKey.enter_identify));
                        codeInput.setLayoutParams(new LayoutParams(0, 0));
                    }
                    layoutParams = (LayoutParams) codeInput.getLayoutParams();
                    layoutParams.width = ViewUtils.dpToPx(activity, 185F);
                    layoutParams.height = ViewUtils.dpToPx(activity, 45F);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    countdownContainer.addView(codeInput, layoutParams);
                    if (getCodeButton == null) {
                        getCodeButton = new TextView(activity);
                        imageHelper.setBackground(getCodeButton, -1073741779,
                                -1073741778, -1073741779);
                        getCodeButton.setGravity(Gravity.CENTER);
                        getCodeButton.setTextColor(0xFF999999);
                        getCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                17F);
                        getCodeButton.setText(StringResources
                                .getString(StringKey.get_identify));
                        getCodeButton.setLayoutParams(new LayoutParams(0, 0));
                    }
                    layoutParams = (LayoutParams) getCodeButton.getLayoutParams();
                    layoutParams.width = LayoutParams.FILL_PARENT;
                    layoutParams.height = ViewUtils.dpToPx(activity, 45F);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, codeInput.getId());
                    layoutParams.leftMargin = ViewUtils.dpToPx(activity, 5F);
                    countdownContainer.addView(getCodeButton, layoutParams);
                    if (nextButton == null) {
                        nextButton = new TextView(activity);
                        nextButton.setOnClickListener(new LandNextClickListener(this));
                        imageHelper.setBackground(nextButton, -1073741748,
                                -1073741747, -1073741779);
                        setNextButtonEnabled(false);
                        nextButton.setGravity(Gravity.CENTER);
                        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F);
                        nextButton.setTextColor(0xFF999999);
                        nextButton.setText(StringResources
                                .getString(StringKey.next_step));
                        nextButton.setLayoutParams(new LayoutParams(0, 0));
                    }
                    layoutParams = (LayoutParams) nextButton.getLayoutParams();
                    layoutParams.width = LayoutParams.FILL_PARENT;
                    layoutParams.height = ViewUtils.dpToPx(activity, 45F);
                    layoutParams.addRule(RelativeLayout.BELOW,
                            countdownContainer.getId());
                    layoutParams.topMargin = ViewUtils.dpToPx(activity, 35F);
                    formLayout.addView(nextButton, layoutParams);
                }
            }
        } else {
            Logger.warn("BindMobileSmsActPage",
                    "illegal param for updateViewByDirection!");
        }
    }

    /**
     * Builds a title bar whose back control is a text button. Tapping it hides the soft keyboard
     * first and then calls pageCallback.goBack.
     */
    @Override
    protected final PageTitleBar createTitleBar() {
        Logger.info("BindMobileSmsActPage", "enter initTileBar.");
        TextView tv = new TextView(activity);
        imageHelper.setBackground(tv, -1073741797,
                -1073741796,
                -1073741797);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ToastUtils.spToPx(this.activity, 14.0F));
        tv.setGravity(Gravity.CENTER);
        tv.setId(ViewUtils.generateViewId());
        tv.setText(StringResources.getString(StringResources.StringKey.goback));
        tv.setLayoutParams(new RelativeLayout.LayoutParams(
                ToastUtils.dpToPx(activity, 52.0F), ToastUtils.dpToPx(activity, 30.0F)));
        TitleBar codePageTitleBar = new TitleBar(activity, tv, null);
        codePageTitleBar.setId(ViewUtils.generateViewId());
        codePageTitleBar.setOnBackClickListener(new ClickAction() {
            @Override
            public final void onDebouncedClick() {
                ViewUtils.hideSoftInput(activity);
                pageCallback.goBack();
            }
        });

        return codePageTitleBar;
    }

    @Override
    protected final void handleBack() {
        pageCallback.handleExit();
    }

    /**
     * A positive length sets a new limit, and any exception it throws is printed and ignored. Zero
     * or a negative value removes the limit. codeInput is created by updateViewByDirection, so
     * this must be called after the first layout.
     */
    public void setInputMaxLength(int length) {
        if (length > 0) {
            try {
                codeInput.setMaxLength(length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            codeInput.clearMaxLength();
        }
    }

    /**
     * Only ORIENTATION_LANDSCAPE selects the landscape layout. Portrait, square and undefined all
     * fall back to the portrait layout.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateViewByDirection("IS_PORT");
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateViewByDirection("IS_LAND");
        } else {
            updateViewByDirection("IS_PORT");
        }
    }

    /**
     * Places a ScrollView filling the page with contentLayout inside it, so the form can scroll,
     * then lays the form out for newConfig. contentLayout has to exist before
     * updateViewByDirection runs.
     */
    @Override
    public final void createContent(RelativeLayout layout, Configuration newConfig) {
        scrollView = new ScrollView(activity);
        layout.addView(scrollView, new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        contentLayout = new RelativeLayout(activity);
        scrollView.addView(contentLayout, new ViewGroup.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        onConfigurationChanged(newConfig);
    }

    /**
     * When enabled the button takes clicks and shows white text; when disabled it shows grey
     * 0xFF999999 text. nextButton must not be null when this is called.
     */
    public void setNextButtonEnabled(boolean enabled) {
        if (enabled) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(Color.WHITE);
            return;
        }
        nextButton.setEnabled(false);
        nextButton.setTextColor(0xFF999999);
    }
}
