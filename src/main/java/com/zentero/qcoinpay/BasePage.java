package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.payview.customview.ContentView;
import com.zentero.qcoinpay.payview.customview.PageTitleBar;
import com.zentero.qcoinpay.resource.ImageHelper;
import com.zentero.qcoinpay.utils.ViewUtils;

/**
 * 整屏的页面：标题栏 (可没有)、内容和盖在上面的加载提示。init 建立页面。
 */
public abstract class BasePage {
    protected Activity activity;
    protected ImageHelper imageHelper;
    public ContentView rootView;
    /** 当前布局的方向：IS_PORT 或 IS_LAND */
    protected String direction;
    private boolean hasTitleBar;
    private LinearLayout loadingView;
    private TextView loadingText;

    public BasePage(Activity activity) {
        this.activity = activity;
        this.imageHelper = ImageHelper.getInstance(activity);
    }

    protected void init() {
        rootView = new ContentView(activity);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -1);
        PageTitleBar titleBar = createTitleBar();
        hasTitleBar = titleBar != null;
        if (hasTitleBar) {
            rootView.addView(titleBar, new RelativeLayout.LayoutParams(-1, ViewUtils.dpToPx(activity, 48.5F)));
            contentParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        }
        RelativeLayout content = new RelativeLayout(activity);
        rootView.addView(content, contentParams);
        createContent(content, activity.getResources().getConfiguration());

        loadingView = new LinearLayout(activity);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setBackgroundColor(0x88000000);
        loadingView.setClickable(true);
        loadingView.addView(new ProgressBar(activity));
        loadingText = new TextView(activity);
        loadingText.setTextColor(0xFFFFFFFF);
        loadingView.addView(loadingText);
        loadingView.setVisibility(View.GONE);
        rootView.addView(loadingView, new RelativeLayout.LayoutParams(-1, -1));
    }

    /**
     * 在 layout 里建立页面内容
     */
    public abstract void createContent(RelativeLayout layout, Configuration config);

    /**
     * @return 标题栏，没有时为 null
     */
    protected abstract PageTitleBar createTitleBar();

    /**
     * 返回键
     */
    protected abstract void handleBack();

    /**
     * 屏幕方向改变后重新布局
     */
    public void onConfigurationChanged(Configuration config) {
    }

    public void showProgress(String hint) {
        loadingText.setText(hint);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * 加载提示挡住了页面
     */
    public boolean isBlocking() {
        return isLoading();
    }

    /**
     * 有返回按钮的页面可以返回
     */
    public boolean canGoBack() {
        return hasTitleBar;
    }

    public void back() {
        handleBack();
    }
}
