/*
 * Builds the mobile payment password settings screen in code: a title bar with a back button, and
 * a scrolling area with a password row, a status hint and a forget-password row. createContent
 * creates the scroll container and lets onConfigurationChanged build the rows for the current
 * orientation. Only after that does it apply the enabled or disabled state read from LoginSession.
 * Row views are created lazily once and kept in fields, so a rotation only detaches and
 * re-attaches them with new layout params. Texts, icons and click listeners set by
 * updateMobilePwdState therefore carry over a rotation, and every click is forwarded to the
 * PwdActionHandler given to the constructor.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.Logger;
import com.zentero.framework.ui.ClickAction;
import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.action.PwdActionHandler;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.session.LoginSession;
import com.zentero.qcoinpay.payview.customview.ContentView;
import com.zentero.qcoinpay.payview.customview.PageTitleBar;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.utils.ToastUtils;
import com.zentero.qcoinpay.utils.ViewUtils;

/**
 * 手机支付密码页面
 */
public final class MobilePwdPage extends BasePage {
    public ContentView pageView;
    /**
     * Fills the parent passed to createContent and holds contentLayout as its single child, so a
     * tall layout can scroll.
     */
    private ScrollView scrollView;
    /**
     * Root that updateViewByDirection clears on each real orientation change before re-adding
     * mainLayout.
     */
    private RelativeLayout contentLayout;
    private RelativeLayout mainLayout;
    /**
     * First row, clickable; its id is the anchor that pwdHint is placed BELOW, so it must get an
     * id before the hint's params are set.
     */
    private RelativeLayout pwdRow;
    private TextView pwdLabel;
    private ImageView pwdEnabledIcon;
    private ImageView pwdDisabledIcon;
    /**
     * Status text under the first row; its id is the anchor for forgetRow, so it must exist before
     * forgetRow's params are filled.
     */
    private TextView pwdHint;
    /**
     * Built once with its text and arrow children inside; later passes only re-position the row
     * itself and never rebuild those children.
     */
    private RelativeLayout forgetRow;

    /**
     * Receives every user action from this page: exit, close, set and forget password.
     */
    PwdActionHandler handler;

    public MobilePwdPage(Activity activity, PwdActionHandler handler) {
        super(activity);
        // Assigned before init() runs, so the handler is already set when init() executes.
        this.handler = handler;
        init();
    }

    /**
     * 根据横竖屏切换布局及相关属性
     *
     * @param dir 要切换到的方向
     */
    private void updateViewByDirection(String dir) {
        // Only the two literal tokens are accepted; anything else, including null, is logged and
        // leaves the current layout untouched.
        if (!"IS_PORT".equals(dir) && !"IS_LAND".equals(dir)) {
            Logger.warn("MimaActPage", "illegal param for updateViewByDirection!");
            return;
        }

        // 已经是当前方向的布局，无需切换
        if (dir.equals(this.direction)) {
            return;
        }

        this.direction = dir;
        int padding;
        // A view may belong to only one parent, and adding one that still has a parent throws.
        // Clearing top-down here, then in mainLayout and pwdRow, detaches every reused view before
        // it is added again.
        contentLayout.removeAllViews();

        // 竖屏时，布局
        if ("IS_PORT".equals(this.direction)) {
            // 主体内容
            if (mainLayout == null) {
                mainLayout = new RelativeLayout(activity);
                // Placeholder params with zero size; they exist so getLayoutParams() below returns
                // a RelativeLayout.LayoutParams to overwrite on every pass.
                mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
            mainLayout.removeAllViews();
            padding = ViewUtils.dpToPx(activity, 35.0F);
            int sidePadding = ViewUtils.dpToPx(activity, 15.0F);
            // Insets the rows 15 on each side and 35 from the top, in the units the helper
            // converts from; bottom stays 0.
            mainLayout.setPadding(sidePadding, padding, sidePadding, 0);
            RelativeLayout.LayoutParams mainlp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
            mainlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mainlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // addRule writes into a per-verb slot, so repeating the same rules on reused params
            // overwrites rather than stacks them.
            mainlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            contentLayout.addView(mainLayout, mainlp);

            // 初次进入，先设置相关属性
            if (pwdRow == null) {
                pwdRow = new RelativeLayout(activity);
                // Generated once and kept, so the BELOW reference set on pwdHint stays valid
                // across rotations.
                pwdRow.setId(ViewUtils.generateViewId());
                imageHelper.setBackground(pwdRow,
                        -1073741791, -1073741790,
                        -1073741791);
                pwdRow.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
            // 照例先删除
            pwdRow.removeAllViews();
            RelativeLayout.LayoutParams pwdRowlp = (RelativeLayout.LayoutParams) pwdRow.getLayoutParams();
            pwdRowlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            pwdRowlp.height = ViewUtils.dpToPx(activity, 45.0F);
            pwdRowlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            pwdRowlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mainLayout.addView(pwdRow, pwdRowlp);

            // 第一排：左侧的提示
            if (pwdLabel == null) {
                pwdLabel = new TextView(activity);
                pwdLabel.setGravity(Gravity.CENTER_VERTICAL);
                pwdLabel.setId(ViewUtils.generateViewId());
                pwdLabel.setTextColor(0xff000000);
                pwdLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                // Initial text only; updateMobilePwdState replaces it with the set-password text
                // when the feature is disabled.
                pwdLabel.setText(StringResources.getString(StringKey.mobile_pwd));
                pwdLabel.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
            RelativeLayout.LayoutParams pwdLabellp = (RelativeLayout.LayoutParams) pwdLabel.getLayoutParams();
            pwdLabellp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            pwdLabellp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pwdLabellp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            pwdLabellp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            pwdLabellp.leftMargin = ViewUtils.dpToPx(activity, 10.0F);
            pwdRow.addView(pwdLabel, pwdLabellp);

            // No drawable or visibility is set here; updateMobilePwdState decides which of the two
            // right-hand icons shows.
            if (pwdEnabledIcon == null) {
                pwdEnabledIcon = new ImageView(activity);
                pwdEnabledIcon.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
            RelativeLayout.LayoutParams pwdEnabledIconlp = (RelativeLayout.LayoutParams) pwdEnabledIcon.getLayoutParams();
            pwdEnabledIconlp.width = ViewUtils.dpToPx(activity, 53.0F);
            pwdEnabledIconlp.height = ViewUtils.dpToPx(activity, 35.0F);
            pwdEnabledIconlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            pwdEnabledIconlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            pwdEnabledIconlp.rightMargin = ViewUtils.dpToPx(activity, 10.0F);
            pwdRow.addView(pwdEnabledIcon, pwdEnabledIconlp);

            // 第一排：右侧的禁用图标
            if (pwdDisabledIcon == null) {
                pwdDisabledIcon = new ImageView(activity);
                pwdDisabledIcon.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
            RelativeLayout.LayoutParams pwdDisabledIconlp = (RelativeLayout.LayoutParams) pwdDisabledIcon.getLayoutParams();
            pwdDisabledIconlp.width = ViewUtils.dpToPx(activity, 14.0F);
            pwdDisabledIconlp.height = ViewUtils.dpToPx(activity, 19.0F);
            // Shares the right edge with the enabled icon; they do not overlap on screen because
            // updateMobilePwdState makes exactly one of them GONE.
            pwdDisabledIconlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            pwdDisabledIconlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            pwdDisabledIconlp.rightMargin = ViewUtils.dpToPx(activity, 10.0F);
            pwdRow.addView(pwdDisabledIcon, pwdDisabledIconlp);

            // 第二排：手机支付密码状态，设置手机支付密码的提示信息
            if (pwdHint == null) {
                pwdHint = new TextView(activity);
                pwdHint.setGravity(Gravity.CENTER_VERTICAL);
                pwdHint.setId(ViewUtils.generateViewId());
                pwdHint.setTextColor(0xff666666);
                pwdHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                pwdHint.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }

            // 第二行自动换行，根据状态在updateMobilePwdState方法中修改文字显示
            RelativeLayout.LayoutParams pwdHintlp = (RelativeLayout.LayoutParams) pwdHint.getLayoutParams();
            pwdHintlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            pwdHintlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Vertical stack, with values in the units passed to the dp helper: row top at 35
            // padding, row 45 tall, hint 10 below it, forget row 35 below the hint. That puts
            // forgetRow's top at 35+45+10+hintHeight+35.
            pwdHintlp.addRule(RelativeLayout.BELOW, pwdRow.getId());
            pwdHintlp.topMargin = ViewUtils.dpToPx(activity, 10.0F);
            mainLayout.addView(pwdHint, pwdHintlp);

            // 第三排：忘记密码
            if (forgetRow == null) {
                forgetRow = new RelativeLayout(activity);
                imageHelper.setBackground(forgetRow,
                        -1073741791, -1073741790,
                        -1073741791);
                forgetRow.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));

                TextView forgetPwd = new TextView(activity);
                forgetPwd.setGravity(Gravity.CENTER_VERTICAL);
                forgetPwd.setTextColor(0xff000000);
                forgetPwd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                forgetPwd.setText(StringResources.getString(StringKey.forget_mobile_pwd));

                // Fresh params are fine here because this text view is never detached and
                // re-added.
                RelativeLayout.LayoutParams forgetPwdlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                forgetPwdlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                forgetPwdlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                forgetPwdlp.leftMargin = ViewUtils.dpToPx(activity, 10.0F);
                forgetRow.addView(forgetPwd, forgetPwdlp);

                ImageView forgetIcon = new ImageView(activity);
                imageHelper.setBackground(forgetIcon, 1073741850);
                RelativeLayout.LayoutParams forgetIconlp = new RelativeLayout.LayoutParams(
                        ViewUtils.dpToPx(activity, 14.0F),
                        ViewUtils.dpToPx(activity, 19.0F));
                forgetIconlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                forgetIconlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                forgetIconlp.rightMargin = ViewUtils.dpToPx(activity, 10.0F);
                forgetRow.addView(forgetIcon, forgetIconlp);
            }

            RelativeLayout.LayoutParams forgetRowlp = (RelativeLayout.LayoutParams) forgetRow.getLayoutParams();
            forgetRowlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            forgetRowlp.height = ViewUtils.dpToPx(activity, 45.0F);
            forgetRowlp.addRule(RelativeLayout.BELOW, pwdHint.getId());
            forgetRowlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            forgetRowlp.topMargin = ViewUtils.dpToPx(activity, 35.0F);
            // The third row is added after the hint, since its BELOW rule needs pwdHint's id.
            mainLayout.addView(forgetRow, forgetRowlp);
        }
        // 横屏时布局
        else {
            // 主体内容大布局
            if (mainLayout == null) {
                // Same lazy creation as the portrait branch, so whichever orientation comes first
                // builds the shared views.
                mainLayout = new RelativeLayout(activity);
                mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
            // Same detach-before-add order as the portrait branch; skipping it makes the later
            // addView calls throw.
            mainLayout.removeAllViews();
            padding = ViewUtils.dpToPx(activity, 35.0F);
            int sidePadding = ViewUtils.dpToPx(activity, 15.0F);
            mainLayout.setPadding(sidePadding, padding, sidePadding, 0);
            RelativeLayout.LayoutParams mainlp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
            mainlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mainlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mainlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            contentLayout.addView(mainLayout, mainlp);

            // 第一排：整排
            if (pwdRow == null) {
                pwdRow = new RelativeLayout(activity);
                pwdRow.setId(ViewUtils.generateViewId());
                imageHelper.setBackground(pwdRow,
                        -1073741791, -1073741790,
                        -1073741791);
                pwdRow.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
            // 照例先删除各个组件
            pwdRow.removeAllViews();

            RelativeLayout.LayoutParams firstRowlp = (RelativeLayout.LayoutParams) pwdRow.getLayoutParams();
            firstRowlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            firstRowlp.height = ViewUtils.dpToPx(activity, 45.0F);
            firstRowlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            firstRowlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mainLayout.addView(pwdRow, firstRowlp);

            // 第一排：左侧的“手机支付密码”
            if (pwdLabel == null) {
                pwdLabel = new TextView(activity);
                pwdLabel.setGravity(Gravity.CENTER_VERTICAL);
                pwdLabel.setTextColor(0xff000000);
                pwdLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                pwdLabel.setText(StringResources.getString(StringKey.mobile_pwd));
                pwdLabel.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }

            // 第一行靠左，宽度占满
            RelativeLayout.LayoutParams firstTextlp = (RelativeLayout.LayoutParams) pwdLabel.getLayoutParams();
            firstTextlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            firstTextlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            firstTextlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            firstTextlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            firstTextlp.leftMargin = ViewUtils.dpToPx(activity, 10.0F);
            pwdRow.addView(pwdLabel, firstTextlp);

            // 第一排：右侧的启用图标
            if (pwdEnabledIcon == null) {
                pwdEnabledIcon = new ImageView(activity);
                pwdEnabledIcon.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
            RelativeLayout.LayoutParams pwdEnabledIconlp = (RelativeLayout.LayoutParams) pwdEnabledIcon.getLayoutParams();
            pwdEnabledIconlp.width = ViewUtils.dpToPx(activity, 53.0F);
            pwdEnabledIconlp.height = ViewUtils.dpToPx(activity, 35.0F);
            pwdEnabledIconlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            pwdEnabledIconlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            pwdEnabledIconlp.rightMargin = ViewUtils.dpToPx(activity, 10.0F);
            pwdRow.addView(pwdEnabledIcon, pwdEnabledIconlp);

            // 第一排：右侧的禁用图标
            if (pwdDisabledIcon == null) {
                pwdDisabledIcon = new ImageView(activity);
                pwdDisabledIcon.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
            RelativeLayout.LayoutParams pwdDisabledIconlp = (RelativeLayout.LayoutParams) pwdDisabledIcon.getLayoutParams();
            pwdDisabledIconlp.width = ViewUtils.dpToPx(activity, 14.0F);
            pwdDisabledIconlp.height = ViewUtils.dpToPx(activity, 19.0F);
            pwdDisabledIconlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            pwdDisabledIconlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            pwdDisabledIconlp.rightMargin = ViewUtils.dpToPx(activity, 10.0F);
            pwdRow.addView(pwdDisabledIcon, pwdDisabledIconlp);

            // 第二排：手机支付密码状态，设置手机支付密码的提示信息
            if (pwdHint == null) {
                pwdHint = new TextView(activity);
                pwdHint.setGravity(Gravity.CENTER_VERTICAL);
                // Single-line mode is set only when the hint is first created in this branch. A
                // hint first built in portrait keeps its multi-line setting after rotating.
                pwdHint.setSingleLine();
                pwdHint.setId(ViewUtils.generateViewId());
                pwdHint.setTextColor(0xff666666);
                pwdHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                pwdHint.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }

            RelativeLayout.LayoutParams secondTextlp = (RelativeLayout.LayoutParams) pwdHint.getLayoutParams();
            // Full width, so a single-line hint is cut at the row edge rather than widening the
            // layout.
            secondTextlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            secondTextlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            secondTextlp.addRule(RelativeLayout.BELOW, pwdRow.getId());
            secondTextlp.topMargin = ViewUtils.dpToPx(activity, 10.0F);

            mainLayout.addView(pwdHint, secondTextlp);

            // 第三排：忘记密码
            if (forgetRow == null) {
                forgetRow = new RelativeLayout(activity);
                // Gravity is set only when the row is first built in landscape; children are still
                // positioned by their own CENTER_VERTICAL rules.
                forgetRow.setGravity(Gravity.CENTER_VERTICAL);
                imageHelper.setBackground(forgetRow,
                        -1073741791, -1073741790,
                        -1073741791);
                forgetRow.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));

                TextView forgetPwd = new TextView(activity);
                forgetPwd.setGravity(Gravity.CENTER_VERTICAL);
                forgetPwd.setTextColor(0xff000000);
                forgetPwd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                forgetPwd.setText(StringResources.getString(StringKey.forget_mobile_pwd));
                RelativeLayout.LayoutParams forgetPwdlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                forgetPwdlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                forgetPwdlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                forgetPwdlp.leftMargin = ViewUtils.dpToPx(activity, 10.0F);
                forgetRow.addView(forgetPwd, forgetPwdlp);

                ImageView forgetIcon = new ImageView(activity);
                imageHelper.setBackground(forgetIcon, 1073741850);
                RelativeLayout.LayoutParams forgetIconlp = new RelativeLayout.LayoutParams(
                        ViewUtils.dpToPx(activity, 14.0F),
                        ViewUtils.dpToPx(activity, 19.0F));
                forgetIconlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                forgetIconlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                forgetIconlp.rightMargin = ViewUtils.dpToPx(activity, 10.0F);
                forgetRow.addView(forgetIcon, forgetIconlp);
            }

            RelativeLayout.LayoutParams forgetRowlp = (RelativeLayout.LayoutParams) forgetRow.getLayoutParams();
            forgetRowlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            forgetRowlp.height = ViewUtils.dpToPx(activity, 45.0F);
            forgetRowlp.addRule(RelativeLayout.BELOW, pwdHint.getId());
            forgetRowlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            forgetRowlp.topMargin = ViewUtils.dpToPx(activity, 35.0F);

            // Layout of the third row matches portrait, so the two orientations differ only in
            // label width and the hint's width and line mode.
            mainLayout.addView(forgetRow, forgetRowlp);
        }
    }

    @Override
    protected final PageTitleBar createTitleBar() {
        // Back button placed inside the title bar; fixed 52 by 30 size from the helper, white
        // text, centered.
        final TextView backView = new TextView(activity);
        imageHelper.setBackground(backView,
                -1073741797, -1073741796,
                -1073741797);
        backView.setTextColor(-1);
        // The value returned by the sp helper is passed as a DIP size, so the resulting text size
        // depends on that helper's conversion.
        backView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ToastUtils.spToPx(activity, 14.0F));
        backView.setGravity(Gravity.CENTER);
        backView.setId(ViewUtils.generateViewId());
        backView.setText(StringResources.getString(StringKey.goback));
        RelativeLayout.LayoutParams backlp = new RelativeLayout.LayoutParams(
                ToastUtils.dpToPx(activity, 52.0F), ToastUtils.dpToPx(activity, 30.0F));
        backView.setLayoutParams(backlp);

        final PageTitleBar titleBarView = new PageTitleBar(activity, backView, null);
        titleBarView.setId(ViewUtils.generateViewId());
        // ClickAction delivers through onDebouncedClick, so rapid repeat taps do not call
        // handleExit several times.
        titleBarView.setOnBackClickListener(new ClickAction() {
            @Override
            public final void onDebouncedClick() {
                // Hides the keyboard before leaving so it does not stay open over the next screen.
                ViewUtils.hideSoftInput(activity);
                handler.handleExit();
            }
        });
        return titleBarView;
    }

    @Override
    public final void createContent(RelativeLayout parent, Configuration newConfig) {
        // A new ScrollView and contentLayout are created on each call, so this is meant to run
        // once per page instance.
        scrollView = new ScrollView(activity);
        RelativeLayout.LayoutParams scrollLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(scrollView, scrollLp);

        contentLayout = new RelativeLayout(activity);
        scrollView.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Builds all row views; it must come before updateMobilePwdState, which dereferences
        // pwdLabel, the icons, pwdHint and forgetRow and would fail on null fields.
        onConfigurationChanged(newConfig);

        // Only the exact string Y counts as enabled; null or any other value falls to the disabled
        // state.
        if ("Y".equals(LoginSession.mobilePwdFlag)) {
            // 已启用手机支付密码
            updateMobilePwdState(true);
        } else {
            updateMobilePwdState(false);
        }

    }

    /**
     * Safe to call repeatedly: the direction check in updateViewByDirection turns same-orientation
     * calls into no-ops.
     */
    public final void onConfigurationChanged(Configuration newConfig) {
        // The first test is implied by the second, so landscape is chosen only for
        // ORIENTATION_LANDSCAPE. Portrait, undefined and square all get the portrait layout.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT
                && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            updateViewByDirection("IS_LAND");
        } else {
            // Also taken for undefined orientation values, so the page always gets a layout.
            updateViewByDirection("IS_PORT");
        }
    }

    /**
     * 更新手机支付界面的状态
     *
     * @param enable true表示启用状态，false表示禁用状态
     */
    public final void updateMobilePwdState(boolean enable) {
        // 启用状态
        if (enable) {
            // 提示文字
            pwdLabel.setText(StringResources.getString(StringKey.mobile_pwd));
            // 显示启用状态
            pwdEnabledIcon.setVisibility(View.VISIBLE);
            // The drawable is set as the background, so it stretches to the fixed 53 by 35 icon
            // params.
            pwdEnabledIcon.setBackgroundDrawable(imageHelper
                    .getDrawable(1073741866));
            pwdDisabledIcon.setVisibility(View.GONE);

            // 按下第一行，关闭手机支付
            pwdHint.setText(StringResources.getString(StringKey.mobile_pwd_enabled));
            // In the enabled state, tapping the first row asks the handler to start closing the
            // mobile password.
            pwdRow.setOnClickListener(new ClickAction() {
                @Override
                public final void onDebouncedClick() {
                    handler.closeMobilePwdQuery();
                }
            });

            // 按下忘记密码
            forgetRow.setOnClickListener(new ClickAction() {
                @Override
                public final void onDebouncedClick() {
                    handler.forgetMobilePwd();
                }
            });

            // Visibility is restored here because the disabled branch hides this row; the forget
            // listener is set anew on each enabled call.
            forgetRow.setVisibility(View.VISIBLE);
        }
        // 禁用状态
        else {
            // The label switches to the set-password prompt; the enabled branch switches it back,
            // so the label always matches the current state.
            pwdLabel.setText(StringResources.getString(StringKey.set_mobile_pwd));

            // 显示禁用状态
            pwdDisabledIcon.setVisibility(View.VISIBLE);
            // Fits the 14 by 19 icon params set in the layout passes.
            pwdDisabledIcon.setBackgroundDrawable(imageHelper
                    .getDrawable(1073741850));
            pwdEnabledIcon.setVisibility(View.GONE);

            // 按下第一行，设置手机支付密码
            pwdHint.setText(StringResources.getString(StringKey.mobile_pwd_hint2));
            // Replaces the close-password listener, so in the disabled state the same row starts
            // the setup flow instead.
            pwdRow.setOnClickListener(new ClickAction() {
                @Override
                public final void onDebouncedClick() {
                    handler.gotoSetMobilePwd();
                }
            });

            // 不显示忘记密码条目
            forgetRow.setVisibility(View.GONE);

        }
    }

    @Override
    protected final void handleBack() {
        // The hardware back path exits through the same handler call as the title bar button, but
        // does not hide the soft keyboard first.
        handler.handleExit();
    }

    public enum RetryState {
        enterPwd,
        canRetry,
        noRetry,
        noDefine
    }

}
