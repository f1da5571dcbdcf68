/*
 * Shows a payment web page in a SafeWebView under a title bar whose back button hands navigation
 * to the PayController. createTitleBar and createContent build the views. The web view client
 * keeps same-host web links inside the page and sends every other link to the system. The chrome
 * client hides the page's loading indicator once progress reaches 100. Callers then use one of the
 * two load methods, which can first register a bridge object, built by class name, as a JavaScript
 * interface, then load the URL and give the web view focus.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.Logger;
import com.zentero.framework.ui.ClickAction;
import com.zentero.framework.webview.SafeWebView;
import com.zentero.framework.webview.SafeWebViewClient;
import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.controller.PayController;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.payview.customview.PageTitleBar;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.utils.ToastUtils;
import com.zentero.qcoinpay.utils.ViewUtils;

import java.util.Locale;

public final class WapPayPage
  extends BasePage
{
  private final String tag;
  /**
   * Receives the back request when the title bar's back button is clicked.
   */
  PayController payController;
  public TitleBar titleBar;
  /**
   * Created in createContent and null before that, so both load methods need createContent to have
   * run first.
   */
  public SafeWebView webView;
  
  public WapPayPage(Activity activity, PayController payController)
  {
    super(activity);
    this.tag = "WapPayPage";
    this.payController = payController;
    init();
  }
  
  @Override
  protected final PageTitleBar createTitleBar()
  {
    Logger.info("WapPayPage", "enter initTileBar.");
    TextView backButton = new TextView(this.activity);
    this.imageHelper.setBackground(backButton, -1073741797, -1073741796, -1073741797);
    backButton.setTextColor(Color.WHITE);
    backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ToastUtils.spToPx(this.activity, 14.0F));
    backButton.setGravity(Gravity.CENTER);
    backButton.setId(ViewUtils.generateViewId());
    backButton.setText(StringResources.getString(StringResources.StringKey.goback));
    // A fixed 52 by 30 dp button, converted to pixels for the layout params.
    backButton.setLayoutParams(new RelativeLayout.LayoutParams(ToastUtils.dpToPx(this.activity, 52.0F), ToastUtils.dpToPx(this.activity, 30.0F)));
    this.titleBar = new TitleBar(this.activity, backButton, null);
    this.titleBar.setId(ViewUtils.generateViewId());
    this.titleBar.setOnBackClickListener(new ClickAction()
    {
      @Override
      public final void onDebouncedClick()
      {
        // Hide the soft keyboard before leaving so it does not stay open over whatever the
        // controller shows next.
        ViewUtils.hideSoftInput(WapPayPage.this.activity);
        WapPayPage.this.payController.goBack();
      }
    });
    return this.titleBar;
  }
  
  @Override
  public final void createContent(RelativeLayout layout, Configuration configuration)
  {
    this.webView = new SafeWebView(this.activity);
    // -1 is MATCH_PARENT in both directions, so the web view fills the whole content area.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
    layout.addView(this.webView, layoutParams);
    this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    WebSettings settings = this.webView.getSettings();
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    // JavaScript must be on for the bridge objects registered by the load methods to be reachable
    // from page scripts.
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    this.webView.setWebViewClient(new SafeWebViewClient(this.webView)
    {
      @Override
      public final boolean handleUrl(WebView view, String url)
      {
        Logger.debug("WapPayPage", "loading -- url = " + url);
        // Lowercasing lets an upper-case HTTP or HTTPS scheme pass the prefix test, since "https"
        // also starts with "http". For example, while a page from host A is shown, a link to host
        // A reloads in place, but a link to host B, a non-web scheme or an empty URL goes to an
        // external activity.
        try
        {
          // web links to the page's own site stay in the page, any other link goes to the system
          if ((!TextUtils.isEmpty(url)) && (url.toLowerCase(Locale.US).startsWith("http"))
              && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
            view.loadUrl(url);
          }
          else
          {
            // ACTION_VIEW with the browsable category, and with component and selector cleared, so
            // only activities that declare a browsable filter can take the link.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            WapPayPage.this.activity.startActivity(intent);
          }
        }
        catch (Exception e)
        {
          // Failures such as having no activity able to open the link are only logged, and the
          // link is then not followed.
          Logger.info("WapPayPage", "Exception", e);
        }
        // Returns true on every path, including after an exception.
        return true;
      }
      
      @Override
      public final void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);
        Logger.debug("WapPayPage", "Finish -- url = " + url);
      }
      
      @Override
      public final void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        super.onPageStarted(view, url, favicon);
        Logger.debug("WapPayPage", "Start -- url = " + url);
      }
      
      @Override
      public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
      {
        // Any load error, for any URL, replaces the title with the error string; nothing else is
        // changed.
        WapPayPage.this.titleBar.setTitle(StringResources.getString(StringResources.StringKey.alipay_wap_error));
      }
    });
    this.webView.setWebChromeClient(new WebChromeClient()
    {
      @Override
      public final void onProgressChanged(WebView view, int progress)
      {
        super.onProgressChanged(view, progress);
        // Intermediate progress values are ignored, and the indicator is hidden only if it is
        // actually showing.
        if ((progress == 100) && (WapPayPage.this.isLoading())) {
          WapPayPage.this.hideLoading();
        }
      }
    });
  }
  
  /**
   * Does nothing here, because the title bar's back button goes through the PayController instead.
   */
  @Override
  protected final void handleBack() {}
  
  /**
   * Builds the bridge through a public constructor taking an Activity and registers it under
   * bridgeName before the load, so the page loaded next can call it. An empty class name skips the
   * bridge. Any reflection failure is logged, and the URL still loads without the bridge.
   */
  public final void loadUrlWithBridge(String url, String bridgeClassName, String bridgeName)
  {
    if (!TextUtils.isEmpty(bridgeClassName))
    {
      try
      {
        this.webView.addJavascriptInterface(Class.forName(bridgeClassName).getConstructor(new Class[] { Activity.class }).newInstance(new Object[] { this.activity }), bridgeName);
      }
      catch (Exception e)
      {
        Logger.info("WapPayPage", e.getClass().getSimpleName(), e);
      }
    }
    this.webView.loadUrl(url);
    // Make the web view focusable and take focus, including in touch mode, so form fields in the
    // page can receive typed input.
    this.webView.setFocusable(true);
    this.webView.setFocusableInTouchMode(true);
    this.webView.requestFocus();
    this.webView.requestFocusFromTouch();
  }
  
  /**
   * Works like loadUrlWithBridge, but extra is also written into the bridge's public field mParam
   * before registration. If that field is missing or rejects the value, the exception skips
   * addJavascriptInterface, so the page loads with no bridge at all.
   */
  public final void loadUrlWithJsBridge(String url, String bridgeClassName, String bridgeName, Object extra)
  {
    if (!TextUtils.isEmpty(bridgeClassName))
    {
      try
      {
        Object bridge = Class.forName(bridgeClassName).getConstructor(new Class[] { Activity.class }).newInstance(new Object[] { this.activity });
        bridge.getClass().getField("mParam").set(bridge, extra);
        this.webView.addJavascriptInterface(bridge, bridgeName);
      }
      catch (Exception e)
      {
        Logger.info("WapPayPage", e.getClass().getSimpleName(), e);
      }
    }
    this.webView.loadUrl(url);
    this.webView.setFocusable(true);
    this.webView.setFocusableInTouchMode(true);
    this.webView.requestFocus();
    this.webView.requestFocusFromTouch();
  }
}
