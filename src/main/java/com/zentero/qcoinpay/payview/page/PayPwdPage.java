/*
 * Builds, entirely in code, a page for setting a payment password. The page has the login name, a
 * login-password field, two fields for the new password and its confirmation, a security-question
 * picker with an answer field, and a submit button. Tapping the question row opens a centred list
 * in a dimmed overlay; the overlay is built on the first tap and is then only shown and hidden.
 * Submitting checks the inputs locally and, if they pass, hands them to the PayCallback. Back
 * presses close the open overlay first and otherwise return through the same callback as the title
 * bar's back button.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.Logger;
import com.zentero.framework.ui.ClickAction;
import com.zentero.qcoinpay.callback.PayCallback;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.payview.customview.SpinnerTextView;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.payview.picker.PickerAdapter;
import com.zentero.qcoinpay.request.InitPayPwdRequest;
import com.zentero.qcoinpay.resource.ImageHelper;
import com.zentero.qcoinpay.utils.ViewUtils;
import com.zentero.qcoinpay.utils.ScreenUtils;
import com.zentero.qcoinpay.utils.ToastUtils;

public class PayPwdPage {
    private String logName;
    private PayCallback callback;
    private ImageHelper themeResources;
    private Activity activity;
    private RelativeLayout rootLayout;
    private EditText logPwdInput;
    private EditText setPwdInput;
    private EditText surePwdInput;
    private RelativeLayout overlayLayout;
    private ListView questionList;
    private EditText answerInput;
    SpinnerTextView securityQuestionView;
    /**
     * Index sent as the question number on submit, via String.valueOf, so it reaches the callback
     * as a string. Nothing in this class writes it after construction. It is package-private, so
     * same-package code such as the item listener, which receives this page, can reach it.
     */
    int selectedQuestion = 7;

    public PayPwdPage(Activity activity, String logName, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.themeResources = ImageHelper.getInstance(activity);
        this.logName = logName;
        int padding = ViewUtils.dpToPx(activity, 3.0F);
        // Uses a twelfth of the shorter screen side as the content padding, so the margin stays
        // the same in portrait and landscape. For example, a 1080x1920 screen gives 1080 / 12 = 90
        // px on every side.
        int widthInt = ScreenUtils.getScreenWidth(activity) > ScreenUtils.getScreenHeight(activity) ? ScreenUtils.getScreenHeight(activity) / 12 : ScreenUtils.getScreenWidth(activity) / 12;
        int space = ViewUtils.dpToPx(activity, 8.0F);
        int squ_tip_space = ViewUtils.dpToPx(activity, 12.0F);
        this.rootLayout = new RelativeLayout(activity);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(1);
        TextView goBack = new TextView(activity);
        this.themeResources.setBackground(goBack, -1073741813, -1073741812, -1073741813);
        goBack.setTextColor(-1);
        goBack.setTextSize(13.0F);
        goBack.setGravity(17);
        goBack.setText(StringResources.getString(StringKey.goback));
        goBack.setLayoutParams(new RelativeLayout.LayoutParams(ViewUtils.dpToPx(activity, 55.5F), ViewUtils.dpToPx(activity, 32.5F)));
        TitleBar titleView = new TitleBar(activity, goBack, null);
        titleView.setId(ViewUtils.generateViewId());
        // The title bar's back button and onBackPressed (when no overlay is showing) both report
        // the same class name and code to the callback, so the host sees one kind of exit either
        // way.
        titleView.setOnBackClickListener(new ClickAction() {
            @Override
            public final void onDebouncedClick() {
                PayPwdPage.this.callback.goBack(PayPwdPage.class.getName(), 200);
            }
        });
        page.addView(titleView, new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 48.5F)));
        ImageView separate = new ImageView(activity);
        separate.setScaleType(ImageView.ScaleType.FIT_XY);
        separate.setImageDrawable(this.themeResources.getDrawable(1073741849));
        page.addView(separate, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(1);
        content.setPadding(widthInt, widthInt, widthInt, widthInt);
        TextView loginName = new TextView(activity);
        loginName.setSingleLine();
        loginName.setTextColor(-13421773);
        loginName.setTextSize(16.0F);
        loginName.setText(StringResources.getString(StringKey.tip_logname) + logName);
        content.addView(loginName);
        this.logPwdInput = new EditText(activity);
        this.logPwdInput.setSingleLine();
        this.logPwdInput.setTextColor(-13421773);
        this.logPwdInput.setTextSize(14.0F);
        this.logPwdInput.setHintTextColor(-7829368);
        this.logPwdInput.setPadding(padding, padding, padding, padding);
        this.logPwdInput.setBackgroundDrawable(this.themeResources.getDrawable(-1073741820));
        this.logPwdInput.setHint(StringResources.getString(StringKey.tip_logpwd));
        // 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128), so the
        // typed login password is masked.
        this.logPwdInput.setInputType(129);
        LinearLayout.LayoutParams layoutTopParams = new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 33.5F));
        layoutTopParams.topMargin = space;
        content.addView(this.logPwdInput, layoutTopParams);
        this.setPwdInput = new EditText(activity);
        this.setPwdInput.setSingleLine();
        this.setPwdInput.setTextColor(-13421773);
        this.setPwdInput.setTextSize(14.0F);
        // Caps the new payment password at 18 characters as it is typed. The login-password field
        // above has no such cap.
        this.setPwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        this.setPwdInput.setHintTextColor(-7829368);
        this.setPwdInput.setPadding(padding, padding, padding, padding);
        this.setPwdInput.setBackgroundDrawable(this.themeResources.getDrawable(-1073741820));
        this.setPwdInput.setHint(StringResources.getString(StringKey.tip_setpay_pwd));
        this.setPwdInput.setInputType(129);
        layoutTopParams = new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 33.5F));
        layoutTopParams.topMargin = space;
        content.addView(this.setPwdInput, layoutTopParams);
        this.surePwdInput = new EditText(activity);
        this.surePwdInput.setSingleLine();
        this.surePwdInput.setTextColor(-13421773);
        this.surePwdInput.setTextSize(14.0F);
        this.surePwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        this.surePwdInput.setHintTextColor(-7829368);
        this.surePwdInput.setPadding(padding, padding, padding, padding);
        this.surePwdInput.setBackgroundDrawable(this.themeResources.getDrawable(-1073741820));
        this.surePwdInput.setHint(StringResources.getString(StringKey.tip_surepay_pwd));
        this.surePwdInput.setInputType(129);
        layoutTopParams = new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 33.5F));
        layoutTopParams.topMargin = space;
        content.addView(this.surePwdInput, layoutTopParams);
        TextView password_des = new TextView(activity);
        password_des.setTextColor(-7829368);
        password_des.setTextSize(12.0F);
        password_des.setText(StringResources.getString(StringKey.tip_pwd_des_new));
        layoutTopParams = new LinearLayout.LayoutParams(-1, -1);
        layoutTopParams.topMargin = space;
        content.addView(password_des, layoutTopParams);
        TextView secu_tip = new TextView(activity);
        secu_tip.setTextColor(-13421773);
        secu_tip.setTextSize(16.0F);
        secu_tip.setText(StringResources.getString(StringKey.tip_setsafe_question));
        layoutTopParams = new LinearLayout.LayoutParams(-1, -1);
        layoutTopParams.topMargin = squ_tip_space;
        content.addView(secu_tip, layoutTopParams);
        // Declared final so the anonymous touch listener below can swap between the two
        // backgrounds as the press state changes.
        final Drawable pressedBackground = this.themeResources.getDrawable(-1073741815);
        final Drawable normalBackground = this.themeResources.getDrawable(-1073741816);
        RelativeLayout questionLayout = new RelativeLayout(activity);
        questionLayout.setBackgroundDrawable(normalBackground);
        questionLayout.setPadding(padding, padding, padding, padding);
        questionLayout.setFocusable(true);
        questionLayout.setFocusableInTouchMode(true);
        // Handles the question row's press effect and its opening by hand rather than with a click
        // listener. The row shows the pressed background on down, keeps it while the finger stays
        // inside, and drops it on cancel or outside.
        questionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                int width = v.getWidth();
                int height = v.getHeight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundDrawable(pressedBackground);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Opens the picker only when the finger lifts strictly inside the row's
                        // bounds. A release on or past an edge does not open it.
                        if (event.getX() < width && event.getX() > 0.0F && event.getY() < height && event.getY() > 0.0F) {
                            v.setBackgroundDrawable(normalBackground);
                            // lazily build the question picker overlay on first use
                            if (PayPwdPage.this.overlayLayout == null) {
                                PayPwdPage.this.overlayLayout = new RelativeLayout(PayPwdPage.this.activity);
                                PayPwdPage.this.questionList = new ListView(PayPwdPage.this.activity);
                                PayPwdPage.this.questionList.setCacheColorHint(0);
                                PayPwdPage.this.questionList.setDivider(PayPwdPage.this.themeResources.getDrawable(1073741846));
                                PayPwdPage.this.themeResources.setBackground(PayPwdPage.this.questionList, -1073741824);
                                PickerAdapter adapter = new PickerAdapter(PayPwdPage.this.activity, InitPayPwdRequest.FOLLOWUP_QUESTIONS);
                                PayPwdPage.this.questionList.setAdapter(adapter);
                                PayPwdPage.this.questionList.setOnItemClickListener(new QuestionItemClickListener(PayPwdPage.this, adapter));
                                // The overlay's size is taken from rootLayout at the moment of the
                                // first tap, when the page has already been laid out. The value is
                                // kept for later openings, even if the screen is rotated
                                // afterwards.
                                int w = PayPwdPage.this.rootLayout.getWidth();
                                int h = PayPwdPage.this.rootLayout.getHeight();
                                // The list is three quarters of the root's shorter side wide, with
                                // its height wrapped to the rows. For example, a 1080x1920 root
                                // gives 1080 * 3 / 4 = 810 px.
                                int listWidth = w > h ? h * 3 / 4 : w * 3 / 4;
                                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(listWidth, -2);
                                // Rule 13 with -1 is CENTER_IN_PARENT set to true, so the list
                                // sits in the middle of the full-screen overlay.
                                layout.addRule(13, -1);
                                // The overlay fills the root with a partly transparent black, so
                                // the form stays faintly visible behind the list. Its own touch
                                // listener receives this page, so it can close the picker through
                                // hideQuestionList.
                                PayPwdPage.this.overlayLayout.setBackgroundColor(-2013265920);
                                PayPwdPage.this.overlayLayout.setOnTouchListener(new OverlayTouchListener(PayPwdPage.this));
                                // The overlay is added to rootLayout after the page, so the
                                // RelativeLayout draws it on top of the form and it takes touches
                                // aimed at the form while it is visible.
                                PayPwdPage.this.rootLayout.addView(PayPwdPage.this.overlayLayout, new RelativeLayout.LayoutParams(-1, -1));
                                PayPwdPage.this.overlayLayout.addView(PayPwdPage.this.questionList, layout);
                            }

                            // Runs on every qualifying tap. Later taps reuse the same overlay and
                            // list, which hideQuestionList only set to GONE.
                            PayPwdPage.this.overlayLayout.setVisibility(0);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundDrawable(normalBackground);
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        v.setBackgroundDrawable(normalBackground);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Logger.debug("PassWordPage", "onTouch---moveevent.getX() = " + event.getX() + "event.getY() = " + event.getY() + "rect = wid= " + width + "height= " + height);
                        // During a move, the bounds check includes the edges, unlike the release
                        // check above. A finger resting exactly on the border still shows the row
                        // as pressed but will not open the picker on lift.
                        if (event.getX() <= width && event.getX() >= 0.0F && event.getY() <= height && event.getY() >= 0.0F) {
                            v.setBackgroundDrawable(pressedBackground);
                        } else {
                            Logger.debug("PassWordPage", "onTouch---moveevent.getX() = " + event.getX() + "event.getY() = " + event.getY() + "rect = wid= " + width + "height= " + height);
                            v.setBackgroundDrawable(normalBackground);
                        }
                }

                // Consumes every event, so the row's own click handling never runs and this
                // listener alone drives its look and the picker.
                return true;
            }
        });
        ImageView downoff = new ImageView(activity);
        downoff.setId(ViewUtils.generateViewId());
        this.themeResources.setBackground(downoff, 1073741842);
        RelativeLayout.LayoutParams paramsI = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(activity, 12.5F), ViewUtils.dpToPx(activity, 7.5F));
        paramsI.setMargins(padding, padding, padding, padding);
        // Rules 11 and 15 place the arrow at the right edge of the row, centred vertically.
        paramsI.addRule(11, -1);
        paramsI.addRule(15, -1);
        questionLayout.addView(downoff, paramsI);
        this.securityQuestionView = new SpinnerTextView(activity);
        this.securityQuestionView.setTextSize(14.0F);
        this.securityQuestionView.setTextColor(-13421773);
        this.securityQuestionView.setItems(InitPayPwdRequest.FOLLOWUP_QUESTIONS);
        // The spinner first shows the first question of the shared list. It is given the same
        // array as the picker's adapter, so both offer the same choices.
        this.securityQuestionView.setText(InitPayPwdRequest.FOLLOWUP_QUESTIONS[0]);
        RelativeLayout.LayoutParams paramsT = new RelativeLayout.LayoutParams(-1, -2);
        paramsT.addRule(15, -1);
        // Rule 0 is LEFT_OF, so the question text fills the space up to the arrow and long text
        // does not run underneath it.
        paramsT.addRule(0, downoff.getId());
        questionLayout.addView(this.securityQuestionView, paramsT);
        layoutTopParams = new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 33.5F));
        layoutTopParams.topMargin = space;
        content.addView(questionLayout, layoutTopParams);
        TextView secu_answ = new TextView(activity);
        secu_answ.setTextSize(16.0F);
        secu_answ.setTextColor(-13421773);
        secu_answ.setText(StringResources.getString(StringKey.tip_setsafe_answer));
        layoutTopParams = new LinearLayout.LayoutParams(-1, -1);
        layoutTopParams.topMargin = squ_tip_space;
        content.addView(secu_answ, layoutTopParams);
        this.answerInput = new EditText(activity);
        this.answerInput.setSingleLine();
        this.answerInput.setTextColor(-13421773);
        this.answerInput.setPadding(padding, padding, padding, padding);
        this.answerInput.setBackgroundDrawable(this.themeResources.getDrawable(-1073741820));
        layoutTopParams = new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 33.5F));
        layoutTopParams.topMargin = space;
        content.addView(this.answerInput, layoutTopParams);
        TextView answerL = new TextView(activity);
        answerL.setTextColor(-7829368);
        answerL.setTextSize(12.0F);
        answerL.setText(StringResources.getString(StringKey.tip_answer_des_new));
        layoutTopParams = new LinearLayout.LayoutParams(-1, -1);
        layoutTopParams.topMargin = space;
        content.addView(answerL, layoutTopParams);
        TextView sureBtn = new TextView(activity);
        sureBtn.setGravity(17);
        sureBtn.setTextSize(16.0F);
        sureBtn.setTextColor(-1);
        this.themeResources.setBackground(sureBtn, -1073741811, -1073741810, -1073741811);
        sureBtn.setText(StringResources.getString(StringKey.tip_sure_commit));
        sureBtn.setOnClickListener(new ClickAction() {
            @Override
            public final void onDebouncedClick() {
                // Every field is trimmed before checking, so input made only of spaces counts as
                // empty. The login password and the new passwords are sent trimmed.
                String logpwd = PayPwdPage.this.logPwdInput.getText().toString().trim();
                String setpwd = PayPwdPage.this.setPwdInput.getText().toString().trim();
                String surepwd = PayPwdPage.this.surePwdInput.getText().toString().trim();
                String answer = PayPwdPage.this.answerInput.getText().toString().trim();
                String qindex = String.valueOf(PayPwdPage.this.selectedQuestion);
                // All four text fields must be non-empty. If any is blank, one generic error toast
                // is shown and nothing is sent.
                if (!TextUtils.isEmpty(logpwd) && !TextUtils.isEmpty(setpwd) && !TextUtils.isEmpty(surepwd) && !TextUtils.isEmpty(answer)) {
                    String nick = PayPwdPage.this.logName;
                    // ViewUtils.checkPayPwd returns an error message, and an empty result means
                    // the inputs passed. The confirmation text and the login name are used only
                    // for this check; neither is passed to the callback.
                    String rightStr = ViewUtils.checkPayPwd(setpwd, surepwd, nick, logpwd);
                    if (!TextUtils.isEmpty(rightStr)) {
                        ToastUtils.show(PayPwdPage.this.activity, rightStr);
                        return;
                    }

                    // Only reached when every field is filled and the check returned nothing. The
                    // question index is sent as the string built from selectedQuestion.
                    PayPwdPage.this.callback.clickSetPwd(logpwd, setpwd, qindex, answer);
                } else {
                    ToastUtils.show(PayPwdPage.this.activity, StringResources.getString(StringKey.error_set_pwd_none));
                }

            }
        });
        layoutTopParams = new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 40.5F));
        layoutTopParams.topMargin = ViewUtils.dpToPx(activity, 20.0F);
        content.addView(sureBtn, layoutTopParams);
        // The form sits inside a ScrollView under the fixed title bar and separator, so the lower
        // fields and the button can still be reached when the form is taller than the space left.
        ScrollView contentScroll = new ScrollView(activity);
        contentScroll.addView(content, new ViewGroup.LayoutParams(-1, -1));
        page.addView(contentScroll, new LinearLayout.LayoutParams(-1, -1));
        this.rootLayout.addView(page, new RelativeLayout.LayoutParams(-1, -1));
    }

    /**
     * Only hides the overlay and keeps it attached, so the next tap on the question row just makes
     * it visible again. Before the first tap the overlay is null and this call does nothing.
     */
    final void hideQuestionList() {
        if (this.overlayLayout != null) {
            this.overlayLayout.setVisibility(View.GONE);
        }
    }

    public final void onBackPressed() {
        // isShown is true only while the list and all its ancestors are visible. It is false once
        // the overlay is GONE, and questionList stays null until the first opening. In both of
        // those cases the back press leaves the page.
        if (this.questionList != null && this.questionList.isShown()) {
            this.hideQuestionList();
        } else {
            this.callback.goBack(PayPwdPage.class.getName(), 200);
        }

    }

    /**
     * Returns the root that holds both the form and, once built, the picker overlay. The host
     * attaches this view to show the page.
     */
    public final RelativeLayout getLayout() {
        return this.rootLayout;
    }
}
