/*
 * Shows a result screen with an image, a line of text and a back button inside a scrollable
 * container, and lays it out differently for portrait and landscape. createContent builds the
 * outer ScrollLayout and the inner contentLayout once, then applies the current orientation
 * through onConfigurationChanged. That call leads to updateViewByDirection, which rebuilds the
 * layout only when the orientation changes. The panel, image, text and button are created on first
 * use and then re-attached with new layout parameters. The button, the title bar back action and
 * handleBack all end in exitHandler.handleExit().
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.Logger;
import com.zentero.framework.ui.ClickAction;
import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.callback.ExitHandler;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.payview.customview.PageTitleBar;
import com.zentero.qcoinpay.payview.customview.ScrollLayout;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.utils.ToastUtils;
import com.zentero.qcoinpay.utils.ViewUtils;

/**
 * 手机找回成功页面
 */
public final class MimaSetResultPage extends BasePage {

    /**
     * These views are created lazily inside updateViewByDirection and kept across orientation
     * changes. They are reused rather than recreated, so their ids, text and listeners survive a
     * rotation.
     */
    private ImageView resultImage;
    private TextView resultText;
    private TextView backButton;
    private ScrollLayout scrollLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout contentPanel;

    /**
     * The single exit target shared by the content back button, the title bar back action and
     * handleBack.
     */
    ExitHandler exitHandler;

    public MimaSetResultPage(Activity activity, ExitHandler exitHandler) {
        super(activity);
        // Assigned before init() runs, so the handler is already set for anything init triggers.
        this.exitHandler = exitHandler;
        this.init();
    }

    /**
     * 根据方向更新页面布局
     *
     * @param newDirection IS_PORT or IS_LAND
     */
    private void updateViewByDirection(String newDirection) {
        // Anything other than the two constants, including null, is logged and ignored without
        // touching the layout. The constant is used as the receiver so a null argument cannot
        // throw here.
        if (!"IS_PORT".equals(newDirection) && !"IS_LAND".equals(newDirection)) {
            Logger.error("MimaSetResultPage", "illegal param for updateViewByDirection!");
            return;
        }

        // 只有方向有真正的改变时,才修改布局
        if (!newDirection.equals(this.direction)) {
            // Reached only when the orientation differs from the stored direction, so repeated
            // configuration callbacks with the same orientation do no work.
            this.direction = newDirection;
            // Detaches contentPanel from its old parent; addView below throws if the panel still
            // has a parent.
            this.contentLayout.removeAllViews();


            if ("IS_PORT".equals(this.direction)) {

                // 竖屏
                if (this.contentPanel == null) {
                    this.contentPanel = new RelativeLayout(this.activity);
                    // Placeholder 0x0 parameters ensure getLayoutParams returns a
                    // RelativeLayout.LayoutParams for the cast below, where the real size is
                    // filled in.
                    this.contentPanel.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
                // Detaches the image, text and button from the panel so each can be added again
                // with the new parameters.
                this.contentPanel.removeAllViews();

                // Portrait keeps the content in a 360dp-wide centred column, with 107dp of top
                // padding and 15dp on each side.
                int topPadding = ViewUtils.dpToPx(this.activity, 107.0F);
                int sidePadding = ViewUtils.dpToPx(this.activity, 15.0F);
                this.contentPanel.setPadding(sidePadding, topPadding, sidePadding, 0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contentPanel.getLayoutParams();
                params.width = ViewUtils.dpToPx(this.activity, 360.0F);
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                this.contentLayout.addView(this.contentPanel, params);

                // 结果图片
                if (this.resultImage == null) {
                    this.resultImage = new ImageView(this.activity);
                    this.resultImage.setId(ViewUtils.generateViewId());
                    this.resultImage.setBackgroundDrawable(this.imageHelper.getDrawable(1073741905));
                    this.resultImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    this.resultImage.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
                // The same params object stays attached to the view across rotations, so the rules
                // set on it persist; only the values assigned here are changed.
                params = (RelativeLayout.LayoutParams) this.resultImage.getLayoutParams();
                params.width = ViewUtils.dpToPx(this.activity, 100.0F);
                params.height = ViewUtils.dpToPx(this.activity, 100.0F);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // Explicitly zeroed because a previous landscape pass may have set a 45dp margin
                // on this same params object.
                params.topMargin = 0;
                this.contentPanel.addView(this.resultImage, params);
                // 结果说明
                if (this.resultText == null) {
                    this.resultText = new TextView(this.activity);
                    this.resultText.setId(ViewUtils.generateViewId());
                    this.resultText.setGravity(Gravity.CENTER);
                    this.resultText.setTextColor(Color.BLACK);
                    this.resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
                    this.resultText.setText(StringResources.getString(StringKey.set_mobile_pwd_succ));
                    this.resultText.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
                params = (RelativeLayout.LayoutParams) this.resultText.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Anchors the text under the image by the id generated when the image was created;
                // without that id the BELOW rule would have nothing to refer to.
                params.addRule(RelativeLayout.BELOW, this.resultImage.getId());
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.topMargin = ViewUtils.dpToPx(this.activity, 21.0F);
                this.contentPanel.addView(this.resultText, params);
                // 返回按钮
                if (this.backButton == null) {
                    this.backButton = new TextView(this.activity);
                    // Created once with the button, so the listener survives rebuilds; clicking
                    // exits through the same handler as the title bar.
                    this.backButton.setOnClickListener(new ClickAction() {
                        @Override
                        public void onDebouncedClick() {
                            exitHandler.handleExit();
                        }
                    });
                    // Background drawables come from imageHelper by resource key, as for the
                    // result image above.
                    this.imageHelper.setBackground(this.backButton, -1073741748, -1073741747, -1073741748);
                    this.backButton.setId(ViewUtils.generateViewId());
                    this.backButton.setGravity(Gravity.CENTER);
                    this.backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
                    this.backButton.setTextColor(Color.WHITE);
                    this.backButton.setText(StringResources.getString(StringKey.goback));
                    this.backButton.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
                params = (RelativeLayout.LayoutParams) this.backButton.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewUtils.dpToPx(this.activity, 45.0F);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.BELOW, this.resultText.getId());
                // Portrait leaves a 200dp gap under the text, which can push the button past the
                // visible area. scrollToTop measures that overflow.
                params.topMargin = ViewUtils.dpToPx(this.activity, 200.0F);
                this.contentPanel.addView(this.backButton, params);
            } else {
                // 横屏
                if (this.contentPanel == null) {
                    this.contentPanel = new RelativeLayout(this.activity);
                    this.contentPanel.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
                this.contentPanel.removeAllViews();
                // Resets any 107dp/15dp padding left on the reused panel by an earlier portrait
                // layout.
                this.contentPanel.setPadding(0, 0, 0, 0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contentPanel.getLayoutParams();
                // In landscape the panel fills the whole content area instead of a 360dp column.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                this.contentLayout.addView(this.contentPanel, params);

                // 结果图片
                if (this.resultImage == null) {
                    this.resultImage = new ImageView(this.activity);
                    this.resultImage.setId(ViewUtils.generateViewId());
                    this.resultImage.setBackgroundDrawable(this.imageHelper.getDrawable(1073741905));
                    this.resultImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    this.resultImage.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
                params = (RelativeLayout.LayoutParams) this.resultImage.getLayoutParams();
                // Landscape uses a smaller 75dp image with a 45dp top margin. This replaces the
                // portrait top padding, since the panel has none here.
                params.width = ViewUtils.dpToPx(this.activity, 75.0F);
                params.height = ViewUtils.dpToPx(this.activity, 75.0F);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.topMargin = ViewUtils.dpToPx(this.activity, 45.0F);
                this.contentPanel.addView(this.resultImage, params);

                //结果文本
                if (this.resultText == null) {
                    this.resultText = new TextView(this.activity);
                    this.resultText.setId(ViewUtils.generateViewId());
                    this.resultText.setGravity(Gravity.CENTER);
                    this.resultText.setTextColor(Color.BLACK);
                    this.resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
                    this.resultText.setText(StringResources.getString(StringKey.set_mobile_pwd_succ));
                    this.resultText.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
                params = (RelativeLayout.LayoutParams) this.resultText.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.BELOW, this.resultImage.getId());
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // Landscape spacing is tighter than portrait: 10dp under the image versus 21dp.
                params.topMargin = ViewUtils.dpToPx(this.activity, 10.0F);
                this.contentPanel.addView(this.resultText, params);
                // 返回按钮
                if (this.backButton == null) {
                    this.backButton = new TextView(this.activity);
                    this.backButton.setOnClickListener(new ClickAction() {
                        @Override
                        public void onDebouncedClick() {
                            exitHandler.handleExit();
                        }
                    });
                    this.imageHelper.setBackground(this.backButton, -1073741748, -1073741747, -1073741748);
                    this.backButton.setId(ViewUtils.generateViewId());
                    this.backButton.setGravity(Gravity.CENTER);
                    this.backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
                    this.backButton.setTextColor(Color.WHITE);
                    this.backButton.setText(StringResources.getString(StringKey.goback));
                    this.backButton.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
                params = (RelativeLayout.LayoutParams) this.backButton.getLayoutParams();
                // Landscape fixes the button at 330dp wide with a 47dp gap. Portrait uses the full
                // column width and a 200dp gap.
                params.width = ViewUtils.dpToPx(this.activity, 330.0F);
                params.height = ViewUtils.dpToPx(this.activity, 45.0F);
                params.addRule(RelativeLayout.BELOW, this.resultText.getId());
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.topMargin = ViewUtils.dpToPx(this.activity, 47.0F);
                this.contentPanel.addView(this.backButton, params);
            }
        }
    }

    /**
     * Builds a title bar whose back control is a TextView carrying the go-back string, sized 52dp
     * by 30dp.
     */
    @Override
    protected final PageTitleBar createTitleBar() {
        Logger.debug("MimaSetResultPage", "enter initTileBar.");
        TextView backView = new TextView(this.activity);
        this.imageHelper.setBackground(backView, -1073741797, -1073741796, -1073741797);
        backView.setTextColor(Color.WHITE);
        // The size computed by spToPx is passed as an SP value to setTextSize.
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.spToPx(this.activity, 14.0F));
        backView.setGravity(Gravity.CENTER);
        backView.setId(ViewUtils.generateViewId());
        backView.setText(StringResources.getString(StringKey.goback));
        backView.setLayoutParams(new RelativeLayout.LayoutParams(ToastUtils.dpToPx(this.activity, 52.0F), ToastUtils.dpToPx(this.activity, 30.0F)));
        TitleBar titleBar = new TitleBar(this.activity, backView, null);
        titleBar.setId(ViewUtils.generateViewId());
        titleBar.setOnBackClickListener(new ClickAction() {
            @Override
            public void onDebouncedClick() {
                // Hides the soft keyboard before leaving the page.
                ViewUtils.hideSoftInput(activity);
                exitHandler.handleExit();
            }
        });

        return titleBar;
    }

    /**
     * Only ORIENTATION_LANDSCAPE maps to IS_LAND; every other orientation value, including
     * undefined, is laid out as portrait.
     */
    public final void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // contentLayout must already exist, so this must not run before createContent.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            this.updateViewByDirection("IS_LAND");

        } else {
            // 竖屏
            this.updateViewByDirection("IS_PORT");
        }
    }

    @Override
    public final void createContent(RelativeLayout contentLayout, android.content.res.Configuration newConfig) {
        // The contentLayout parameter is the outer container supplied by the caller.
        // this.contentLayout is the inner layout inside the ScrollLayout, which
        // updateViewByDirection clears and refills.
        this.scrollLayout = new ScrollLayout(this.activity);
        contentLayout.addView(this.scrollLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.contentLayout = new RelativeLayout(this.activity);
        this.scrollLayout.addView(this.contentLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Applies the initial orientation, which creates and positions all content views for the
        // first time.
        this.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void handleBack() {
        // The system back action exits the same way as both back buttons.
        this.exitHandler.handleExit();
    }

    /**
     * 按需滑动页面,使返回按钮可见
     */
    public final void scrollToTop() {
        // Available height is the display height minus the status bar. The button must already
        // exist and be laid out, or getBottom and getHeight are 0 and no scroll happens.
        int screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels - ViewUtils.getStatusBarHeight(this.activity);
        // Overflow is the button's bottom plus its height plus a 45dp margin, minus the available
        // height. Example: 1000px available, bottom 1100, height 90, margin 90 gives
        // 1100+90+90−1000 = 280.
        int up = this.backButton.getBottom() + this.backButton.getHeight() + ViewUtils.dpToPx(this.activity, 45.0F) - screenHeight;
        Logger.debug("MimaSetResultPage", "scrollToTop up : " + up);
        Logger.debug("MimaSetResultPage", "scrollToTop mBack.getBottom() : " + this.backButton.getBottom());
        Logger.debug("MimaSetResultPage", "scrollToTop mBack.getHeight() : " + this.backButton.getHeight());
        // 页面无需滑动的情况:滑动距离<=0
        if (up > 0) {
            ViewUtils.smoothScrollTo(this.activity, this.scrollLayout, up, 500);
        }
    }
}
