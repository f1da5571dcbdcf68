/*
 * Shows a screen where the user types a six-digit mobile payment password on a custom on-screen
 * keyboard, checks it, and passes it to the navigator for confirmation. createContent builds a
 * scroll layout holding a root layout, then onConfigurationChanged fills it with a title, a hint
 * and the password field, arranged for portrait or landscape. Tapping the field creates the
 * keyboard if needed, clears earlier input and shows the keyboard at a computed top. If the field
 * would sit under the keyboard, the page enlarges the bottom padding of contentLayout and scrolls
 * up. The keyboard listener records the text and validates it on FINISH, and after every state
 * change updatePaddingDelayed scrolls back and restores the padding.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zentero.framework.Logger;
import com.zentero.framework.ui.ClickAction;
import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.navigation.PageNavigator;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.payview.customview.PageTitleBar;
import com.zentero.qcoinpay.payview.customview.ScrollLayout;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.safeboard.MobileKeyBoard;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardState;
import com.zentero.qcoinpay.utils.ToastUtils;
import com.zentero.qcoinpay.utils.ViewUtils;

public final class MobilePwdSetPage extends BasePage {

    /**
     * Latest password text. onTextChanged sets it only when exactly six characters are entered and
     * empties it otherwise; onStateChanged overwrites it on FINISH, and clearInput resets it to
     * empty.
     */
    String inputText;

    /**
     * Holds the title, hint and password field. It is created once and re-added to rootLayout on
     * every layout pass, and its bottom padding is enlarged and later restored around keyboard
     * display.
     */
    RelativeLayout contentLayout;

    /**
     * 页面的根布局，使内容可以上下滑动
     */
    ScrollLayout scrollLayout;

    // ScrollLayout的内容布局
    RelativeLayout rootLayout;

    // 标题布局
    private TextView titleView;

    // 提示布局
    private TextView hintView;

    // 输入框
    public MobileKeyBoardEditView pwdEditView;

    /**
     * Created lazily on the first tap of the password field and reused afterwards; it stays null
     * until then, which is why clearInput checks it.
     */
    public MobileKeyBoard keyBoard;

    /**
     * Keyboard height plus a 10dp gap, recomputed on each tap of the password field.
     */
    int keyBoardHeight;

    /**
     * Height available for the keyboard, taken from the root view, or from screen height minus
     * status bar height when the root view reports 0.
     */
    int visibleHeight;

    /**
     * Bottom padding that updatePaddingDelayed restores in portrait once the keyboard flow ends;
     * set to 15dp in the constructor.
     */
    int portPadding;

    /**
     * Landscape counterpart of portPadding, also 15dp.
     */
    int landPadding;

    PageNavigator navigator;

    /**
     * Receives keyboard callbacks after a click handler installs it on the keyboard. onTextChanged
     * tracks length and text as keys are pressed, and onStateChanged validates the result when the
     * keyboard reports FINISH.
     */
    MobileKeyBoard.KeyChangedListener keyChangedListener = new MobileKeyBoard.KeyChangedListener() {
        @Override
        public void onStateChanged(String text, int state) {
            // Only FINISH triggers validation; other states skip straight to the padding reset
            // below.
            if (state == MobileKeyBoardState.FINISH) {
                Logger.info("MimaSetActPage", "onStateChanged state = " + state);
                MobilePwdSetPage.this.inputText = text;
                // An empty value here means FINISH came with no text, so a check-failed toast is
                // shown and the user stays on this page.
                if (TextUtils.isEmpty(MobilePwdSetPage.this.inputText)) {
                    ToastUtils.show(MobilePwdSetPage.this.activity,
                            StringResources.getString(StringKey.mp_check_fail));
                } else {
                    // checkPassword returns a message to show when the password is rejected; an
                    // empty result means it passed. It is called twice, once to test and once to
                    // get the text for the toast.
                    if (!TextUtils.isEmpty(ViewUtils.checkPassword(MobilePwdSetPage.this.inputText))) {
                        ToastUtils.show(MobilePwdSetPage.this.activity,
                                ViewUtils.checkPassword(MobilePwdSetPage.this.inputText));
                    } else {
                        // Only a password that passed both checks reaches this line, which moves
                        // to the confirmation step carrying the entered text.
                        MobilePwdSetPage.this.navigator.gotoConfirmMobilePwd(MobilePwdSetPage.this.inputText);
                    }
                }
            }
            // Runs for every state change, FINISH or not, so the scroll offset and enlarged
            // padding from a tap are undone whenever the keyboard changes state.
            Configuration config = ViewUtils.getConfiguration(MobilePwdSetPage.this.activity);
            MobilePwdSetPage.this.updatePaddingDelayed(config);
        }

        @Override
        public void onTextChanged(String text, int length) {
            Logger.info("MimaSetActPage", "onTextChanged length = " + length);
            // Keeps the field's display in step with the number of keys typed.
            MobilePwdSetPage.this.pwdEditView.setLength(length);
            // Six is the full password length; any shorter or longer count clears inputText so a
            // partial entry is never kept.
            if (6 == length) {
                MobilePwdSetPage.this.inputText = text;
            } else {
                MobilePwdSetPage.this.inputText = "";
            }
        }
    };

    /**
     * Stores the navigator and fixes both bottom paddings at 15dp before init() runs, so they are
     * set before any layout code reads them.
     */
    public MobilePwdSetPage(Activity activity, PageNavigator navigator) {
        super(activity);
        this.navigator = navigator;
        portPadding = ViewUtils.dpToPx(activity, 15);
        landPadding = ViewUtils.dpToPx(activity, 15);
        init();
    }

    /**
     * Builds the fixed container chain parent → scrollLayout → rootLayout, which all later layout
     * passes write into.
     */
    @Override
    public void createContent(RelativeLayout parent, Configuration config) {
        scrollLayout = new ScrollLayout(activity);
        parent.addView(scrollLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        rootLayout = new RelativeLayout(activity);
        scrollLayout.addView(rootLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Fills rootLayout for the current orientation. The same call handles later rotations, so
        // first layout and rotation go through one path.
        onConfigurationChanged(config);
    }

    /**
     * Anything that is not landscape, including an undefined orientation, is laid out as portrait.
     */
    public void onConfigurationChanged(Configuration config) {
        if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            updateLayoutByDirection("IS_PORT");
        } else {
            updateLayoutByDirection("IS_LAND");
        }
    }

    /**
     * 根据屏幕方向重新设置控件的位置
     */
    private void updateLayoutByDirection(String direction) {
        // Only the two known direction strings are accepted; any other value is logged and ignored
        // without changing the layout.
        if (!"IS_PORT".equals(direction) && !"IS_LAND".equals(direction)) {
            Logger.warn("MimaSetActPage", "illegal param for updateViewByDirection!");
            return;
        }
        // 方向未变时不重复布局
        if (direction.equals(this.direction)) {
            return;
        }
        // Stored before rebuilding so a repeat call with the same direction returns early at the
        // check above.
        this.direction = direction;
        // Views are detached and re-added rather than recreated, so the title, hint and password
        // field objects, with whatever they display, survive a rotation.
        rootLayout.removeAllViews();
        if ("IS_PORT".equals(this.direction)) {
            // A 0x0 RelativeLayout.LayoutParams is set on creation so the cast of getLayoutParams
            // below always succeeds; the real width and height are filled in next.
            if (null == contentLayout) {
                contentLayout = new RelativeLayout(activity);
                LayoutParams params = new LayoutParams(0, 0);
                contentLayout.setLayoutParams(params);
            }
            // Clears children from the previous pass so re-adding the title, hint and field does
            // not fail because they already have a parent.
            contentLayout.removeAllViews();
            int paddingTop = ViewUtils.dpToPx(activity, 15);
            int padding = ViewUtils.dpToPx(activity, 15);
            // Resets the bottom padding to portPadding, which drops any enlarged padding left from
            // an earlier keyboard display.
            contentLayout.setPadding(padding, paddingTop, padding, portPadding);

            LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rootLayout.addView(contentLayout, params);

            if (null == titleView) {
                titleView = new TextView(activity);
                titleView.setId(ViewUtils.generateViewId());
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                titleView.setText(StringResources.getString(StringKey.set_mobile_pwd));

                LayoutParams titleParam = new LayoutParams(0, 0);
                titleView.setLayoutParams(titleParam);
            }

            // Portrait places the title full width at the top of contentLayout.
            LayoutParams params0 = (LayoutParams) titleView.getLayoutParams();
            params0.width = LayoutParams.MATCH_PARENT;
            params0.height = LayoutParams.WRAP_CONTENT;
            params0.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            contentLayout.addView(titleView, params0);

            if (null == hintView) {
                hintView = new TextView(activity);
                hintView.setId(ViewUtils.generateViewId());
                hintView.setTextColor(0xff999999);
                hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                hintView.setText(StringResources.getString(StringKey.mobile_pwd_hint1));
                LayoutParams hintParam = new LayoutParams(0, 0);
                hintView.setLayoutParams(hintParam);
            }
            LayoutParams params1 = (LayoutParams) hintView.getLayoutParams();
            params1.width = LayoutParams.MATCH_PARENT;
            params1.height = LayoutParams.WRAP_CONTENT;
            // The hint sits 50dp below the title in portrait; the landscape branch uses 24dp.
            params1.addRule(RelativeLayout.BELOW, titleView.getId());
            params1.topMargin = ViewUtils.dpToPx(activity, 50);
            contentLayout.addView(hintView, params1);
            // The password field is created once; the click listener below is set again on each
            // layout pass, replacing the previous one.
            if (null == pwdEditView) {
                pwdEditView = new MobileKeyBoardEditView(activity);
                pwdEditView.setId(ViewUtils.generateViewId());
                pwdEditView.setLayoutParams(new LayoutParams(0, 0));
            }

            pwdEditView.setOnClickListener(new ClickAction() {

                @Override
                public void onDebouncedClick() {
                    // First tap builds the keyboard and wires keyChangedListener to it; later taps
                    // reuse it.
                    if (null == MobilePwdSetPage.this.keyBoard) {
                        MobilePwdSetPage.this.keyBoard = new MobileKeyBoard(MobilePwdSetPage.this.activity);

                        MobilePwdSetPage.this.keyBoard.setOnTextChangeListener(MobilePwdSetPage.this.keyChangedListener);

                    }
                    // Each tap starts a fresh entry: field, keyboard and inputText are all cleared
                    // before the keyboard is shown.
                    MobilePwdSetPage.this.clearInput();
                    // The 10dp extra leaves a gap between keyboard and content when comparing
                    // heights below.
                    MobilePwdSetPage.this.keyBoardHeight = MobilePwdSetPage.this.keyBoard
                            .getHeight() + ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 10);
                    // The root view can report 0 before it is measured; the fallback below handles
                    // that case.
                    MobilePwdSetPage.this.visibleHeight = MobilePwdSetPage.this.rootView.getHeight();
                    Logger.info("MimaSetActPage", "enter scrollBy port");
                    // Preferred keyboard top in portrait. For example, at 3px per dp this is
                    // 675px, and a 600px keyboard gives keyBoardHeight 630px.
                    int marginTop = ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 225);
                    int real_top_position = marginTop;
                    Logger.info("MimaSetActPage", "showKeyBoard mKeyBoardHeight : "
                            + MobilePwdSetPage.this.keyBoardHeight);
                    if (MobilePwdSetPage.this.visibleHeight == 0) {
                        MobilePwdSetPage.this.visibleHeight = MobilePwdSetPage.this.activity.getResources().getDisplayMetrics().heightPixels
                                - ViewUtils.getStatusBarHeight(MobilePwdSetPage.this.activity);
                    }
                    // With visibleHeight 1800 and the numbers above, 630 + 675 = 1305 < 1800, so
                    // the keyboard top is 675. If the sum reaches visibleHeight, the else branch
                    // places the keyboard so its bottom meets the visible bottom.
                    if (MobilePwdSetPage.this.keyBoardHeight + marginTop < MobilePwdSetPage.this.visibleHeight) {
                        MobilePwdSetPage.this.keyBoard.showKeyBoard(MobilePwdSetPage.this.rootView, marginTop);
                    } else {
                        // In that case the keyboard top is visibleHeight - keyBoardHeight, for
                        // example 1200 - 630 = 570, and that value becomes the line the field must
                        // stay above.
                        MobilePwdSetPage.this.keyBoard.showKeyBoard(MobilePwdSetPage.this.rootView,
                                MobilePwdSetPage.this.visibleHeight - MobilePwdSetPage.this.keyBoardHeight);
                        real_top_position = MobilePwdSetPage.this.visibleHeight
                                - MobilePwdSetPage.this.keyBoardHeight;
                    }
                    // The field's bottom plus a 45dp margin is the lowest point that must stay
                    // visible. For example, a bottom of 800px gives 800 + 135 = 935.
                    int bottom = MobilePwdSetPage.this.pwdEditView.getBottom()
                            + ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 45);

                    Logger.info("MimaSetActPage", "mMobilePwdView Bottom : " + bottom);
                    // Scrolling happens only when that point falls below the keyboard top.
                    // Continuing the example, 935 > 675 gives up = 260px.
                    if (bottom > real_top_position) {
                        int up = bottom - real_top_position;
                        Logger.info("MimaSetActPage", "updateSelfParam up is : " + up);

                        Configuration config = ViewUtils.getConfiguration(MobilePwdSetPage.this.activity);
                        // Setting the bottom padding to screen height minus status bar height
                        // makes the content tall enough that the scroll layout has room to move up
                        // by up.
                        int rootPadding = MobilePwdSetPage.this.activity.getResources().getDisplayMetrics().heightPixels
                                - ViewUtils.getStatusBarHeight(MobilePwdSetPage.this.activity);

                        int paddingTop = ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 15);
                        int padding = ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 15);

                        // New params are built from the current orientation, so a rotation since
                        // the last layout pass still gets the matching width: full width in
                        // portrait, 330dp in landscape.
                        LayoutParams params = new LayoutParams(0, 0);
                        params.height = LayoutParams.MATCH_PARENT;
                        if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            params.width = LayoutParams.MATCH_PARENT;
                            MobilePwdSetPage.this.contentLayout.setPadding(padding, paddingTop, padding,
                                    rootPadding);
                        } else {
                            params.width = ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 330);
                            MobilePwdSetPage.this.contentLayout.setPadding(0, paddingTop, 0, rootPadding);
                        }
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        // Removing and re-adding contentLayout applies the new params and padding
                        // before the scroll starts.
                        MobilePwdSetPage.this.rootLayout.removeView(MobilePwdSetPage.this.contentLayout);
                        MobilePwdSetPage.this.rootLayout.addView(MobilePwdSetPage.this.contentLayout, params);

                        // Scrolls by the computed overlap over 500 ms; updatePaddingDelayed later
                        // scrolls back to 0 over the same duration.
                        ViewUtils.smoothScrollTo(MobilePwdSetPage.this.activity,
                                MobilePwdSetPage.this.scrollLayout,
                                up, 500);
                    }
                }
            });
            // params1 is reused for the password field: 44dp tall, 10dp below the hint, full width
            // in portrait.
            params1 = (LayoutParams) pwdEditView.getLayoutParams();
            params1.width = LayoutParams.MATCH_PARENT;
            params1.height = ViewUtils.dpToPx(activity, 44);
            params1.addRule(RelativeLayout.BELOW, hintView.getId());
            params1.topMargin = ViewUtils.dpToPx(activity, 10);
            contentLayout.addView(pwdEditView, params1);
        } else {
            if (null == contentLayout) {
                contentLayout = new RelativeLayout(activity);
                LayoutParams params = new LayoutParams(0, 0);
                contentLayout.setLayoutParams(params);
            }
            contentLayout.removeAllViews();
            int paddingTop = ViewUtils.dpToPx(activity, 15);
            // Resets the bottom padding to landPadding, dropping any enlarged padding from an
            // earlier keyboard display.
            contentLayout.setPadding(0, paddingTop, 0, landPadding);

            LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rootLayout.addView(contentLayout, params);
            if (null == titleView) {
                titleView = new TextView(activity);
                titleView.setId(ViewUtils.generateViewId());
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                titleView.setText(StringResources.getString(StringKey.set_mobile_pwd));
                titleView.setLayoutParams(new LayoutParams(0, 0));
            }

            LayoutParams params0 = (LayoutParams) titleView.getLayoutParams();
            // The 330dp column width here matches the width the click handlers use for
            // contentLayout in landscape.
            params0.width = ViewUtils.dpToPx(activity, 330);
            params0.height = LayoutParams.WRAP_CONTENT;
            params0.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params0.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            contentLayout.addView(titleView, params0);

            if (null == hintView) {
                hintView = new TextView(activity);
                hintView.setId(ViewUtils.generateViewId());
                hintView.setTextColor(0xff999999);
                hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                hintView.setText(StringResources.getString(StringKey.mobile_pwd_hint1));
                LayoutParams hintParam = new LayoutParams(0, 0);
                hintView.setLayoutParams(hintParam);
            }
            LayoutParams params1 = (LayoutParams) hintView.getLayoutParams();
            params1.width = ViewUtils.dpToPx(activity, 330);
            params1.height = LayoutParams.WRAP_CONTENT;
            params1.addRule(RelativeLayout.BELOW, titleView.getId());
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params1.topMargin = ViewUtils.dpToPx(activity, 24);
            contentLayout.addView(hintView, params1);
            if (null == pwdEditView) {
                pwdEditView = new MobileKeyBoardEditView(activity);
                pwdEditView.setId(ViewUtils.generateViewId());
                pwdEditView.setLayoutParams(new LayoutParams(0, 0));
            }

            // Same flow as the portrait handler; only the preferred keyboard top (200dp) and the
            // log text differ.
            pwdEditView.setOnClickListener(new ClickAction() {

                @Override
                public void onDebouncedClick() {
                    if (null == MobilePwdSetPage.this.keyBoard) {
                        MobilePwdSetPage.this.keyBoard = new MobileKeyBoard(MobilePwdSetPage.this.activity);

                        MobilePwdSetPage.this.keyBoard.setOnTextChangeListener(MobilePwdSetPage.this.keyChangedListener);

                    }
                    MobilePwdSetPage.this.clearInput();
                    MobilePwdSetPage.this.keyBoardHeight = MobilePwdSetPage.this.keyBoard
                            .getHeight() + ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 10);
                    MobilePwdSetPage.this.visibleHeight = MobilePwdSetPage.this.rootView.getHeight();
                    Logger.info("MimaSetActPage", "enter scrollBy land");
                    // For example, at 3px per dp this is 600px, so a 630px keyboard needs
                    // visibleHeight above 1230 to be shown at this top.
                    int marginTop = ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 200);
                    int real_top_position = marginTop;
                    Logger.info("MimaSetActPage", "showKeyBoard mKeyBoardHeight : "
                            + MobilePwdSetPage.this.keyBoardHeight);
                    if (MobilePwdSetPage.this.visibleHeight == 0) {
                        MobilePwdSetPage.this.visibleHeight = MobilePwdSetPage.this.activity.getResources().getDisplayMetrics().heightPixels
                                - ViewUtils.getStatusBarHeight(MobilePwdSetPage.this.activity);
                    }
                    if (MobilePwdSetPage.this.keyBoardHeight + marginTop < MobilePwdSetPage.this.visibleHeight) {
                        MobilePwdSetPage.this.keyBoard.showKeyBoard(MobilePwdSetPage.this.rootView, marginTop);
                    } else {
                        MobilePwdSetPage.this.keyBoard.showKeyBoard(MobilePwdSetPage.this.rootView,
                                MobilePwdSetPage.this.visibleHeight - MobilePwdSetPage.this.keyBoardHeight);
                        real_top_position = MobilePwdSetPage.this.visibleHeight
                                - MobilePwdSetPage.this.keyBoardHeight;
                    }
                    // Logs the keyboard top actually used, either marginTop or visibleHeight -
                    // keyBoardHeight.
                    Logger.info("MimaSetActPage", "real_top_position is : " + real_top_position);
                    int bottom = MobilePwdSetPage.this.pwdEditView.getBottom()
                            + ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 45);

                    Logger.info("MimaSetActPage", "mMobilePwdView Bottom : " + bottom);
                    // As in portrait, the page scrolls only when the field's bottom plus 45dp lies
                    // below the keyboard top.
                    if (bottom > real_top_position) {
                        int up = bottom - real_top_position;
                        Logger.info("MimaSetActPage", "updateSelfParam up is : " + up);

                        Configuration config = ViewUtils.getConfiguration(MobilePwdSetPage.this.activity);
                        int rootPadding = MobilePwdSetPage.this.activity.getResources().getDisplayMetrics().heightPixels
                                - ViewUtils.getStatusBarHeight(MobilePwdSetPage.this.activity);

                        int paddingTop = ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 15);
                        int padding = ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 15);

                        LayoutParams params = new LayoutParams(0, 0);
                        params.height = LayoutParams.MATCH_PARENT;
                        if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            params.width = LayoutParams.MATCH_PARENT;
                            MobilePwdSetPage.this.contentLayout.setPadding(padding, paddingTop, padding,
                                    rootPadding);
                        } else {
                            params.width = ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 330);
                            MobilePwdSetPage.this.contentLayout.setPadding(0, paddingTop, 0, rootPadding);
                        }
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        MobilePwdSetPage.this.rootLayout.removeView(MobilePwdSetPage.this.contentLayout);
                        MobilePwdSetPage.this.rootLayout.addView(MobilePwdSetPage.this.contentLayout, params);

                        ViewUtils.smoothScrollTo(MobilePwdSetPage.this.activity,
                                MobilePwdSetPage.this.scrollLayout,
                                up, 500);
                    }
                }
            });
            // The password field in landscape is 330dp wide and centered, 10dp below the hint.
            params1 = (LayoutParams) pwdEditView.getLayoutParams();
            params1.width = ViewUtils.dpToPx(activity, 330);
            params1.height = ViewUtils.dpToPx(activity, 44);
            params1.addRule(RelativeLayout.BELOW, hintView.getId());
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params1.topMargin = ViewUtils.dpToPx(activity, 10);
            contentLayout.addView(pwdEditView, params1);
            // Requests a redraw after the landscape children are re-added.
            contentLayout.invalidate();
        }
    }

    /**
     * Builds a title bar whose action view is a small "go back" text button sized 52x30dp.
     */
    @Override
    protected PageTitleBar createTitleBar() {
        Logger.info("MimaSetActPage", "enter initTileBar.");
        TextView mobilePay = new TextView(activity);
        imageHelper.setBackground(mobilePay, 0xc000001b, 0xc000001c, 0xc000001b);
        mobilePay.setTextColor(Color.WHITE);
        mobilePay.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ToastUtils.spToPx(activity, 14));
        mobilePay.setGravity(Gravity.CENTER);
        mobilePay.setId(ViewUtils.generateViewId());
        mobilePay.setText(StringResources.getString(StringKey.goback));
        LayoutParams param = new LayoutParams(ToastUtils.dpToPx(activity, 52),
                ToastUtils.dpToPx(activity, 30));
        mobilePay.setLayoutParams(param);
        PageTitleBar titleBar = new TitleBar(activity, mobilePay, null);
        titleBar.setId(ViewUtils.generateViewId());
        // The title bar's back action hides any system soft keyboard before navigating back, so it
        // does not stay open over the previous page.
        titleBar.setOnBackClickListener(new ClickAction() {

            @Override
            public void onDebouncedClick() {
                ViewUtils.hideSoftInput(MobilePwdSetPage.this.activity);
                navigator.goBack();
            }
        });
        return titleBar;
    }

    /**
     * The back path here calls handleExit, which differs from goBack used by the title bar button.
     */
    @Override
    protected void handleBack() {
        navigator.handleExit();
    }

    /**
     * Null-safe reset that can be called before the field or keyboard exist; it always empties
     * inputText.
     */
    public void clearInput() {
        if (null != pwdEditView) {
            pwdEditView.clear();
        }
        if (null != keyBoard) {
            keyBoard.clear();
        }
        inputText = "";
    }

    /**
     * Undoes the keyboard adjustments from a tap: it scrolls to the top, then restores the bottom
     * padding for the given orientation.
     */
    public void updatePaddingDelayed(final Configuration configuration) {
        // The scroll back to 0 runs first and uses the enlarged padding for room.
        ViewUtils.smoothScrollTo(activity, scrollLayout, 0, 500);
        // The 500 ms delay matches the scroll duration, so the padding shrinks only after the
        // scroll-back has had time to finish.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                int padding = ViewUtils.dpToPx(MobilePwdSetPage.this.activity, 15);

                // Portrait restores 15dp side padding with portPadding at the bottom; landscape
                // uses no side padding and landPadding, matching what updateLayoutByDirection
                // sets.
                if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    MobilePwdSetPage.this.contentLayout.setPadding(padding, padding, padding, portPadding);
                } else {
                    MobilePwdSetPage.this.contentLayout.setPadding(0, padding, 0, landPadding);
                }
            }
        }, 500L);
    }
}
