/*
 * Builds, on top of BasePage, the main page of the payment-password reset flow: a product header
 * strip, an image under it, and a PaymentPanel filling the rest, all added to the RelativeLayout
 * passed to createContent. The order and listener are stored before init() runs, and createContent
 * reads both of them. The title bar's back label hides the soft keyboard and lets the listener
 * show its exit prompt, while handleBack is left empty.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.ui.ClickAction;
import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.callback.PayCallback;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.json.models.OrderInfo;
import com.zentero.qcoinpay.payview.customview.PageTitleBar;
import com.zentero.qcoinpay.payview.mainpage.PaymentPanel;
import com.zentero.qcoinpay.payview.mainpage.PanelViews;
import com.zentero.qcoinpay.utils.ViewUtils;

public final class ResetPayPwdMainPage extends BasePage {
    protected OrderInfo order;
    public PaymentPanel infoPanel;
    public PanelViews mainPanel;
    protected PayCallback listener;

    public ResetPayPwdMainPage(Activity activity, OrderInfo order, PayCallback listener) {
        super(activity);
        this.order = order;
        this.listener = listener;
        init();
    }

    @Override
    protected final void handleBack() {
    }

    @Override
    public final void createContent(RelativeLayout content, Configuration config) {
        // The header strip is full width and 35.5 dp high.
        int panelsHeaderHeight = ViewUtils.dpToPx(this.activity, 35.5F);
        RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(
                -1, panelsHeaderHeight);

        // mainPanel keeps references to the header views; titleView is created empty, single-line,
        // beside the product label.
        this.mainPanel = new PanelViews(activity);
        PanelViews panelViews = this.mainPanel;
        panelViews.headerLayout = new LinearLayout(activity);

        panelViews.headerLayout.setBackgroundDrawable(imageHelper
                .getDrawable(1073741827));


        panelViews.contentLayout = new LinearLayout(activity);

        TextView productLabel = new TextView(activity);
        productLabel.setTextSize(16.0F);
        productLabel
                .setText(StringResources.getString(StringResources.StringKey.tip_product));
        productLabel.setTextColor(-7829368);

        panelViews.titleView = new TextView(activity);
        panelViews.titleView.setTextSize(16.0F);
        panelViews.titleView.setTextColor(-13421773);
        panelViews.titleView.setSingleLine();

        panelViews.contentLayout.addView(productLabel);
        panelViews.contentLayout.addView(panelViews.titleView);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        contentParams.gravity = Gravity.CENTER_VERTICAL;

        panelViews.headerLayout.addView(panelViews.contentLayout, contentParams);

        LinearLayout header = panelViews.headerLayout;
        // The header gets a generated id so the image can be placed below it, and the image's own
        // id then anchors the panel block.
        header.setId(ViewUtils.generateViewId());

        content.addView(header, headerParam);

        ImageView img = new ImageView(activity);

        img.setId(ViewUtils.generateViewId());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setImageDrawable(imageHelper
                .getDrawable(1073741844));

        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                -1, -2);
        imgParams.addRule(RelativeLayout.BELOW, header.getId());
        content.addView(img, imgParams);

        // The PaymentPanel gets the listener and the order; its rootLayout sits inside two
        // RelativeLayouts within a vertical LinearLayout, all match_parent.
        infoPanel = new PaymentPanel(activity, listener);
        infoPanel.setOrder(order);
        infoPanel.rootLayout.setId(ViewUtils.generateViewId());

        RelativeLayout wrapper = new RelativeLayout(activity);
        LinearLayout layoutContent = new LinearLayout(activity);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        layoutContent.addView(wrapper, layoutParams);

        RelativeLayout infoWrapper = new RelativeLayout(activity);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                -1, -1);

        infoWrapper.addView(infoPanel.rootLayout, panelParams);
        wrapper.addView(infoWrapper, new RelativeLayout.LayoutParams(-1, -1));

        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                -1, -1);
        // Placed below the image, the panel block takes the rest of the content height.
        mainParams.addRule(RelativeLayout.BELOW, img.getId());

        content.addView(layoutContent, mainParams);
    }

    @Override
    protected final PageTitleBar createTitleBar() {
        TextView tv = new TextView(activity);
        imageHelper.setBackground(tv, -1073741813, -1073741812,
                -1073741813);
        tv.setTextColor(-1);
        tv.setTextSize(13.0F);
        tv.setGravity(17);
        tv.setId(ViewUtils.generateViewId());
        tv.setText(StringResources
                .getString(StringResources.StringKey.goback));
        tv.setLayoutParams(new RelativeLayout.LayoutParams(ViewUtils.dpToPx(
                activity, 55.5F), ViewUtils.dpToPx(activity, 32.5F)));
        PageTitleBar tb = new PageTitleBar(activity, tv, null);
        tb.setId(ViewUtils.generateViewId());
        tb.setOnBackClickListener(new ClickAction() {

            @Override
            public final void onDebouncedClick() {
                // The keyboard is hidden first, then the listener shows its exit prompt; the page
                // is not closed here.
                ViewUtils.hideSoftInput(activity);

                listener.showExitPop();
            }
        });
        return tb;
    }
}
