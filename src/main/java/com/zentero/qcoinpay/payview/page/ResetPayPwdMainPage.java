package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.ui.ClickAction;
import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.callback.PayCallback;
import com.zentero.qcoinpay.resource.ImageHelper;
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
        int panelsHeaderHeight = ViewUtils.dpToPx(this.activity, 35.5F);
        RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(
                -1, panelsHeaderHeight);

        Activity activity = this.activity;
        this.mainPanel = new PanelViews(activity);
        PanelViews panelViews = this.mainPanel;
        Activity activity2 = panelViews.activity;
        panelViews.headerLayout = new LinearLayout(activity2);

        ImageHelper drawableUtil = ImageHelper
                .getInstance(panelViews.activity);
        panelViews.headerLayout.setBackgroundDrawable(drawableUtil
                .getDrawable(1073741827));


        Activity activity3 = panelViews.activity;
        panelViews.contentLayout = new LinearLayout(activity3);

        Activity activity4 = panelViews.activity;

        TextView tv_pretext = new TextView(activity4);
        tv_pretext.setTextSize(16.0F);
        tv_pretext
                .setText(StringResources.getString(StringResources.StringKey.tip_product));
        tv_pretext.setTextColor(-7829368);


        Activity activity5 = panelViews.activity;

        panelViews.titleView = new TextView(activity5);
        panelViews.titleView.setTextSize(16.0F);
        panelViews.titleView.setTextColor(-13421773);
        panelViews.titleView.setSingleLine();

        panelViews.contentLayout.addView(tv_pretext);
        panelViews.contentLayout.addView(panelViews.titleView);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        contentParams.gravity = 16;

        panelViews.headerLayout.addView(panelViews.contentLayout, contentParams);

        LinearLayout header = panelViews.headerLayout;
        header.setId(ViewUtils.generateViewId());

        content.addView(header, headerParam);

        Activity activity6 = this.activity;
        ImageView img = new ImageView(activity6);

        img.setId(ViewUtils.generateViewId());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setImageDrawable(imageHelper
                .getDrawable(1073741844));

        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                -1, -2);
        imgParams.addRule(3, header.getId());
        content.addView(img, imgParams);

        Activity activity7 = this.activity;
        OrderInfo order = this.order;
        PayCallback callback = this.listener;

        infoPanel = new PaymentPanel(activity7, callback);
        infoPanel.setOrder(order);
        infoPanel.rootLayout.setId(ViewUtils.generateViewId());

        Activity activity8 = this.activity;

        RelativeLayout wrapper = new RelativeLayout(activity8);
        LinearLayout layoutContent = new LinearLayout(activity8);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        layoutContent.addView(wrapper, layoutParams);

        Activity activity9 = this.activity;
        RelativeLayout infoWrapper = new RelativeLayout(activity9);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                -1, -1);

        infoWrapper.addView(infoPanel.rootLayout, panelParams);
        wrapper.addView(infoWrapper, new RelativeLayout.LayoutParams(-1, -1));
        LinearLayout main = layoutContent;

        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                -1, -1);
        mainParams.addRule(3, img.getId());

        content.addView(main, mainParams);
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
                ViewUtils.hideSoftInput(activity);

                listener.showExitPop();
            }
        });
        return tb;
    }
}
