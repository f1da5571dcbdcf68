/*
 * Builds and shows a page where the user types a mobile number of up to 11 digits and presses a
 * next button to have the PageController check whether an account exists for it. createContent
 * puts a ScrollView holding contentLayout into the container, then onConfigurationChanged maps the
 * device orientation to "IS_PORT" or "IS_LAND". updateViewByDirection rebuilds the form for that
 * orientation, but only when it differs from the inherited direction field. The label, input, hint
 * and button are created once, reused on later rebuilds and re-added with fresh layout rules. The
 * input's complete and incomplete callbacks drive setNextEnabled, while the title bar's back
 * action and handleBack go to the controller.
 */
package com.zentero.qcoinpay.payview.page;

import static com.zentero.qcoinpay.utils.ViewUtils.dpToPx;
import static com.zentero.qcoinpay.utils.ViewUtils.generateViewId;
import static com.zentero.qcoinpay.utils.ViewUtils.hideSoftInput;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputType;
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
import com.zentero.qcoinpay.controller.PageController;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.payview.customview.CodeInputView;
import com.zentero.qcoinpay.payview.customview.PageTitleBar;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.utils.ToastUtils;

/**
 * game sdk绑定手机号码页面
 *
 */
public final class BindMobilePage extends BasePage {

    /**
     * Holds the typed number; it is read and trimmed when the next button is clicked, and reused
     * across orientation rebuilds.
     */
    CodeInputView mobileInput;
    /**
     * Receives the page's actions: the account check, going back and exiting.
     */
    PageController controller;
    /**
     * Created in createContent so the form can scroll when it is taller than the container.
     */
    private ScrollView scrollView;
    private TextView mobileLabel;
    private TextView nextButton;
    private TextView mobileHintView;
    /**
     * Direct child of scrollView; it is emptied at every orientation switch and holds only
     * formLayout.
     */
    private RelativeLayout contentLayout;
    /**
     * Created lazily by updateViewByDirection; its padding, width and children are reset at every
     * switch.
     */
    private RelativeLayout formLayout;

    /**
     * Instantiates a new Bind mobile act page.
     *
     * @param activity
     * @param controller
     */
    public BindMobilePage(Activity activity, PageController controller) {
        super(activity);
        this.controller = controller;
        // controller is stored before init() runs, so any code init reaches can already use it.
        init();
    }

    /**
     * Update view by direction.
     *
     * @param dir the dir
     */
    private void updateViewByDirection(String dir) {
        // Any value other than the two orientation tokens is rejected and only logged, so the page
        // keeps its current layout.
        if ("IS_PORT".equals(dir) || "IS_LAND".equals(dir)) {
            // Skips the rebuild when the orientation has not changed; direction is updated before
            // the rebuild so later calls see the new value.
            if (!dir.equals(this.direction)) {
                this.direction = dir;
                // Detaches formLayout from contentLayout before it is re-added below; adding a
                // view that still has a parent throws IllegalStateException.
                contentLayout.removeAllViews();
                if ("IS_PORT".equals(this.direction)) {
                    if (formLayout == null) {
                        formLayout = new RelativeLayout(activity);
                        // The 0x0 LayoutParams is only a placeholder object; its values are
                        // overwritten just below on every rebuild.
                        formLayout.setLayoutParams(new LayoutParams(0, 0));
                    }
                    // Removes the reused children from the form so they can be re-added with new
                    // rules without the parent conflict.
                    formLayout.removeAllViews();
                    int p = dpToPx(activity, 15);
                    int f = dpToPx(activity, 15);
                    formLayout.setPadding(f, p, f, p);
                    LayoutParams formLp = (LayoutParams) formLayout
                            .getLayoutParams();
                    // Portrait form is 360dp wide with 15dp padding on all four sides, centred
                    // horizontally; height -1 is MATCH_PARENT.
                    formLp.width = dpToPx(activity, 360);
                    formLp.height = -1;
                    // -1 is RelativeLayout.TRUE, which turns the verb on; the same value is used
                    // for every boolean rule in this method.
                    formLp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                    contentLayout.addView(formLayout, formLp);

                    if (mobileLabel == null) {
                        mobileLabel = new TextView(activity);
                        mobileLabel.setId(generateViewId());
                        mobileLabel.setGravity(Gravity.CENTER);
                        mobileLabel.setTextColor(Color.BLACK);
                        mobileLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        mobileLabel.setText(StringResources
                                .getString(StringKey.bind_mobile));

                        mobileLabel.setLayoutParams(new LayoutParams(0, 0));
                    }
                    LayoutParams bindMobileLp = (LayoutParams) mobileLabel
                            .getLayoutParams();
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the label spans the form
                    // width and is as tall as its text.
                    bindMobileLp.width = -1;
                    bindMobileLp.height = -2;
                    bindMobileLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    formLayout.addView(mobileLabel, bindMobileLp);

                    if (mobileInput == null) {
                        mobileInput = new CodeInputView(activity);
                        // Caps the input at 11 characters, and with TYPE_CLASS_NUMBER the keyboard
                        // offers digits.
                        mobileInput.setMaxLength(11);
                        mobileInput
                                .setInputListener(new CodeInputView.CodeInputListener() {
                                    // The input view reports when its entry becomes complete or
                                    // incomplete, and the next button's enabled state follows it.
                                    @Override
                                    public void onInputComplete() {
                                        setNextEnabled(true);
                                    }

                                    @Override
                                    public void onInputIncomplete() {
                                        setNextEnabled(false);
                                    }
                                });
                        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        mobileInput.setId(generateViewId());
                        mobileInput
                                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        mobileInput.setTextColor(Color.BLACK);
                        mobileInput.setHintTextColor(Color.LTGRAY);
                        mobileInput.setHint(StringResources
                                .getString(StringKey.enter_mobile_hint));

                        mobileInput
                                .setLayoutParams(new LayoutParams(0, 0));
                    }
                    LayoutParams re = (LayoutParams) mobileInput
                            .getLayoutParams();
                    re.width = -1;
                    re.height = dpToPx(activity, 45);
                    re.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    // In portrait the input is pinned to the form top and pushed down 60dp, which
                    // leaves room for the label above it instead of positioning it relative to the
                    // label.
                    re.topMargin = dpToPx(activity, 60);
                    formLayout.addView(mobileInput, re);

                    if (mobileHintView == null) {
                        mobileHintView = new TextView(activity);
                        mobileHintView.setId(generateViewId());
                        mobileHintView.setTextColor(0xff999999);
                        mobileHintView
                                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        mobileHintView.setText(StringResources
                                .getString(StringKey.bind_mobile_hint1));
                        mobileHintView.setLayoutParams(new LayoutParams(0, 0));

                    }

                    LayoutParams hint = (LayoutParams) mobileHintView
                            .getLayoutParams();
                    hint.width = -1;
                    hint.height = -2;
                    // The hint is placed relative to the input's id, so the input needs its
                    // generated id before this rule is built.
                    hint.addRule(RelativeLayout.BELOW, mobileInput.getId());
                    hint.topMargin = dpToPx(activity, 10);
                    formLayout.addView(mobileHintView, hint);

                    if (nextButton == null) {
                        nextButton = new TextView(activity);
                        // The click sends the trimmed input text to the controller's account
                        // check; trimming drops leading and trailing spaces from the typed value.
                        nextButton.setOnClickListener(new ClickAction() {
                            @Override
                            public void onDebouncedClick() {
                                controller.checkAccountExist(mobileInput
                                        .getText().toString().trim());
                            }
                        });
                        imageHelper.setBackground(nextButton, 0xC000004C, 0xC000004D,
                                0xC000002D);
                        // Starts disabled with grey text until the input reports completion;
                        // nextButton is already assigned here, so the call can reach it.
                        setNextEnabled(false);
                        nextButton.setId(generateViewId());
                        nextButton.setGravity(Gravity.CENTER);
                        nextButton
                                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        nextButton.setTextColor(0xff999999);
                        nextButton.setText(StringResources
                                .getString(StringKey.next_step));

                        nextButton.setLayoutParams(new LayoutParams(0, 0));
                    }
                    LayoutParams d = (LayoutParams) nextButton
                            .getLayoutParams();
                    d.width = -1;
                    d.height = dpToPx(activity, 45);
                    d.addRule(RelativeLayout.BELOW, mobileHintView.getId());
                    // Portrait leaves 52dp between the hint and the button; landscape uses 35dp.
                    d.topMargin = dpToPx(activity, 52);
                    formLayout.addView(nextButton, d);
                } else {
                    if (formLayout == null) {
                        formLayout = new RelativeLayout(activity);
                        formLayout.setLayoutParams(new LayoutParams(0, 0));
                    }
                    formLayout.removeAllViews();
                    int p = dpToPx(activity, 15);
                    int min = dpToPx(activity, 30);
                    // Landscape uses no side padding, 15dp at the top and 30dp at the bottom, and
                    // a narrower 330dp form.
                    formLayout.setPadding(0, p, 0, min);
                    LayoutParams formLp = (LayoutParams) formLayout
                            .getLayoutParams();
                    formLp.width = dpToPx(activity, 330);
                    formLp.height = -1;
                    formLp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                    contentLayout.addView(formLayout, formLp);

                    if (mobileLabel == null) {
                        mobileLabel = new TextView(activity);
                        mobileLabel.setId(generateViewId());
                        mobileLabel.setGravity(Gravity.CENTER);
                        mobileLabel.setTextColor(Color.BLACK);
                        mobileLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        mobileLabel.setText(StringResources
                                .getString(StringKey.bind_mobile));

                        mobileLabel.setLayoutParams(new LayoutParams(0, 0));

                    }

                    LayoutParams bindMobileLp = (LayoutParams) mobileLabel
                            .getLayoutParams();
                    bindMobileLp.width = -1;
                    bindMobileLp.height = -2;
                    bindMobileLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    formLayout.addView(mobileLabel, bindMobileLp);

                    if (mobileInput == null) {
                        mobileInput = new CodeInputView(activity);
                        mobileInput.setMaxLength(11);
                        mobileInput
                                .setInputListener(new CodeInputView.CodeInputListener() {
                                    @Override
                                    public void onInputComplete() {
                                        setNextEnabled(true);
                                    }

                                    @Override
                                    public void onInputIncomplete() {
                                        setNextEnabled(false);
                                    }
                                });
                        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        mobileInput.setId(generateViewId());
                        mobileInput
                                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        mobileInput.setTextColor(Color.BLACK);
                        mobileInput.setHintTextColor(Color.LTGRAY);
                        mobileInput.setHint(StringResources
                                .getString(StringKey.enter_mobile_hint));

                        mobileInput
                                .setLayoutParams(new LayoutParams(0, 0));
                    }
                    LayoutParams re = (LayoutParams) mobileInput
                            .getLayoutParams();
                    re.width = -1;
                    re.height = dpToPx(activity, 45);
                    // Passing 0 to addRule switches off ALIGN_PARENT_TOP, which a portrait build
                    // may have set on these shared params; the input is then placed below the
                    // label.
                    re.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    re.addRule(RelativeLayout.BELOW, mobileLabel.getId());
                    // The 60dp margin here is measured from the label's bottom, not from the form
                    // top, so the input sits lower than in portrait by the label's height.
                    re.topMargin = dpToPx(activity, 60);
                    formLayout.addView(mobileInput, re);

                    if (mobileHintView == null) {
                        mobileHintView = new TextView(activity);
                        mobileHintView.setId(generateViewId());
                        mobileHintView.setTextColor(0xff999999);
                        mobileHintView
                                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        mobileHintView.setText(StringResources
                                .getString(StringKey.bind_mobile_hint1));
                        mobileHintView.setLayoutParams(new LayoutParams(0, 0));

                    }

                    LayoutParams hint = (LayoutParams) mobileHintView
                            .getLayoutParams();
                    hint.width = -1;
                    hint.height = -2;
                    hint.addRule(RelativeLayout.BELOW, mobileInput.getId());
                    hint.topMargin = dpToPx(activity, 10);
                    formLayout.addView(mobileHintView, hint);

                    if (nextButton == null) {
                        nextButton = new TextView(activity);
                        nextButton.setOnClickListener(new ClickAction() {
                            @Override
                            public void onDebouncedClick() {
                                controller.checkAccountExist(mobileInput
                                        .getText().toString().trim());
                            }
                        });
                        imageHelper.setBackground(nextButton, 0xC000004C, 0xC000004D,
                                0xC000002D);
                        setNextEnabled(false);
                        nextButton.setId(generateViewId());
                        nextButton.setGravity(Gravity.CENTER);
                        nextButton
                                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        nextButton.setTextColor(0xff999999);
                        nextButton.setText(StringResources
                                .getString(StringKey.next_step));

                        nextButton.setLayoutParams(new LayoutParams(0, 0));
                    }
                    LayoutParams d = (LayoutParams) nextButton
                            .getLayoutParams();
                    d.width = -1;
                    d.height = dpToPx(activity, 45);
                    d.addRule(RelativeLayout.BELOW, mobileHintView.getId());
                    d.topMargin = dpToPx(activity, 35);
                    formLayout.addView(nextButton, d);
                }
            }
        } else {
            // Reached only for a token that is neither "IS_PORT" nor "IS_LAND".
            Logger.error("BindMobileActPage",
                    "illegal param for updateViewByDirection!");
        }
    }

    @Override
    protected PageTitleBar createTitleBar() {
        Logger.debug("BindMobileActPage", "enter initTileBar.");
        TextView backView = new TextView(activity);
        imageHelper.setBackground(backView, 0xC000001B, 0xC000001C, 0xC000001B);
        backView.setTextColor(Color.WHITE);
        // The size is given in dip units, but the value passed is the result of ToastUtils.spToPx
        // for 14.
        backView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ToastUtils.spToPx(activity, 14));
        backView.setGravity(Gravity.CENTER);
        backView.setId(generateViewId());
        backView.setText(StringResources.getString(StringKey.goback));

        backView.setLayoutParams(new LayoutParams(ToastUtils.dpToPx(activity, 52), ToastUtils.dpToPx(
                activity, 30)));

        TitleBar bar = new TitleBar(activity, backView, null);
        bar.setId(generateViewId());
        bar.setOnBackClickListener(new ClickAction() {
            @Override
            public void onDebouncedClick() {
                // Hides the keyboard before navigating so it does not stay open over the previous
                // page.
                hideSoftInput(activity);
                controller.goBack();
            }
        });
        return bar;
    }

    /**
     * Update orientation.
     *
     * @param config the config
     */
    public void onConfigurationChanged(Configuration config) {
        // Portrait maps to "IS_PORT" and landscape to "IS_LAND"; any other value, such as
        // ORIENTATION_UNDEFINED, falls back to the portrait layout.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateViewByDirection("IS_PORT");
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateViewByDirection("IS_LAND");
        } else {
            updateViewByDirection("IS_PORT");
        }

    }

    @Override
    public void createContent(RelativeLayout container, Configuration config) {
        scrollView = new ScrollView(activity);
        container.addView(scrollView, new LayoutParams(-1, -1));
        contentLayout = new RelativeLayout(activity);
        scrollView.addView(contentLayout, new ViewGroup.LayoutParams(-1, -1));
        onConfigurationChanged(config);
    }

    /**
     * Sets next enabled.
     *
     * @param enabled the enabled
     */
    public void setNextEnabled(boolean enabled) {
        if (enabled) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(Color.WHITE);
        } else {
            nextButton.setEnabled(false);
            nextButton.setTextColor(0xff999999);
        }
    }

    @Override
    protected void handleBack() {
        controller.handleExit();
    }
}
