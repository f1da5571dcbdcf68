/*
 * Builds the SMS payment form as one vertical column: an amount header, four grey info lines
 * filled from intent extras, a payment-method picker holding a single preset entry, a pay button
 * and a small footer label. Child widgets report back through the inherited listener field. The
 * amount header passes every event on unchanged, the picker sends event 65286 when it reports an
 * index of 1 or more, and the button sends 65291. switchToOtherPayment reworks the button after
 * the fact, so it relies on createContentView having already run.
 */
package com.qihoo.gamecenter.sdk.pay.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.pay.component.PayComponent;
import com.qihoo.gamecenter.sdk.pay.component.PayFloatFixAmount;
import com.qihoo.gamecenter.sdk.pay.component.PayPopupCreditInfo;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;

import java.util.ArrayList;
import java.util.List;

public class SmsPayContentView extends PayComponent {

  private PayFloatFixAmount floatAmount;

  private TextView purchaseHint;
  private TextView gameNameView;
  private TextView propNameView;
  private TextView vendorView;

  /**
   * Kept in a field so switchToOtherPayment can disable the picker after the form is built.
   */
  private PayPopupCreditInfo creditInfo;

  /**
   * Kept in a field because switchToOtherPayment changes its label, colours, background and click
   * handler in place.
   */
  private Button payButton;

  public SmsPayContentView(Activity activity, Intent intent, Handler handler) {
    super(activity, intent);
  }

  /**
   * Gives every info line the same look: full width, 2dp top padding and grey text scaled from
   * 13.3. Only the bottom padding changes: 2dp under the hint, 0 between the game and product
   * lines, and 5dp under the vendor line to set it apart from the picker.
   */
  private TextView createTextLabel(Context context, String text, int bottomPaddingInDP) {
    TextView label = new TextView(context);
    label.setPadding(0, CommonUtils.dipToPx(context, 2.0F), 0, CommonUtils.dipToPx(context,
        bottomPaddingInDP));
    label.setLayoutParams(createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
    label.setGravity(Gravity.CENTER_VERTICAL);
    label.setText(text);
    label.setTextColor(0xff666666);
    label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(context, 13.3f));
    return label;
  }

  private LinearLayout.LayoutParams createLayoutParams(int width, int height) {
    return new LinearLayout.LayoutParams(width, height);
  }

  /**
   * Parses the amount extra anew on each call. The controller treats the result as hundredths of a
   * yuan when it formats the success message.
   */
  protected long getAmount() {
    String amount = intent.getStringExtra("amount");
    return CommonUtils.parseLong(amount);
  }

  /**
   * Children are added in on-screen order, top to bottom, and each one that is later changed is
   * also stored in a field.
   */
  @Override
  protected View createContentView(int theme) {
    LinearLayout ll = new LinearLayout(context);
    ll.setOrientation(LinearLayout.VERTICAL);
    int padding = CommonUtils.dipToPx(context, 10.0F);

    LinearLayout.LayoutParams params = createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    params.bottomMargin = CommonUtils.dipToPx(context, 5.0F);
    floatAmount = new PayFloatFixAmount(context);
    floatAmount.setLayoutParams(params);
    floatAmount.setTheme(theme);
    // isRecharge is false when the extra is absent.
    floatAmount.setAmount(getAmount(), intent.getBooleanExtra("isRecharge", false));
    // Reads the listener field when an event fires, not when the view is built, so a listener set
    // later still gets the events.
    floatAmount.setEventListener(new PayEventListener() {
      @Override
      public void onEvent(int event, View view, Object... args) {
        if (listener != null) {
          listener.onEvent(event, view, args);
        }
      }
    });
    ll.addView(floatAmount);

    purchaseHint = createTextLabel(context, "尊敬的用户，您即将购买的是：", 2);
    ll.addView(purchaseHint);

    // A missing extra comes out as the text "null", because concatenating a null String does that.
    String gameName = "游戏：" + intent.getStringExtra("app_name");
    gameNameView = createTextLabel(context, gameName, 0);
    ll.addView(gameNameView);

    String propName = "道具：" + intent.getStringExtra("product_name") + " X 1";
    propNameView = createTextLabel(context, propName, 0);
    ll.addView(propNameView);

    String vendorName = "服务提供商：" + intent.getStringExtra("sms_compay_name");
    vendorView = createTextLabel(context, vendorName, 5);
    ll.addView(vendorView);

    params = createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    params.bottomMargin = padding;
    // The single entry is both the current choice and the whole list, so index 0 is the default
    // carrier payment.
    Pair<Integer, String> defaultInfo = new Pair<Integer, String>(1073741879, "中国移动手机话费支付");
    List<Pair<Integer, String>> infos = new ArrayList<Pair<Integer, String>>();
    infos.add(defaultInfo);

    creditInfo = new PayPopupCreditInfo(context);
    creditInfo.setTheme(theme);
    creditInfo.setTipsLabel("");
    creditInfo.setCurrentInfo(defaultInfo);
    creditInfo.setInfoList(infos, "其它支付方式");
    creditInfo.setLayoutParams(params);
    creditInfo.setEventListener(new PayEventListener() {
      @Override
      public void onEvent(int event, View view, Object... args) {
        int index;
        switch (event) {
        // A missing or non-Integer argument becomes Integer.MAX_VALUE, so it counts as a choice
        // beyond the default. For example, index 0 does nothing, while index 1 or no argument
        // sends 65286.
        case 65295:
          if (args != null && args.length > 0 && args[0] instanceof Integer) {
            index = (Integer) args[0];
          } else {
            index = Integer.MAX_VALUE;
          }
          if (index >= 1) {
            if (listener != null) {
              listener.onEvent(65286, view);
            }
          }
          break;
        }
      }
    });
    ll.addView(creditInfo);

    params = createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(context, 40.0F));
    params.bottomMargin = padding / 2;
    payButton = new Button(context);
    payButton.setText("立即支付");

    // The enabled state set comes first because a ColorStateList uses the first set that matches:
    // white text when enabled, 0xFFF3F3F3 when disabled.
    ColorStateList payColors = new ColorStateList(new int[][] {
        new int[] { android.R.attr.state_enabled }, new int[] { -android.R.attr.state_enabled } },
        new int[] { Color.WHITE, 0xFFF3F3F3 });
    payButton.setTextColor(payColors);
    drawableHelper.loadViewBackgroundState(payButton, -1073741722, -1073741720,
        -1073741721);
    payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(context, 14.0f));
    // Passes payButton as the view, and the controller uses that view's window token to hide the
    // keyboard.
    payButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onEvent(65291, payButton);
        }
      }
    });
    ll.addView(payButton, params);

    params = createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    TextView version = new TextView(context);
    version.setText("版本：1.1.0");
    version.setLayoutParams(params);
    // Footer text in very light grey, pinned to the bottom-right corner.
    version.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
    version.setTextColor(0xFFE9EBEC);
    version.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(context, 13.3f));
    ll.addView(version);
    return ll;
  }

  /**
   * Public access to the protected getAmount, used by the controller when it forwards event 65286.
   */
  public long getPayAmount() {
    return getAmount();
  }

  /**
   * Turns the form into a fallback. It disables the picker, re-enables the button and gives it
   * grey text, a new background and a handler that sends 65286 with a null view instead of 65291.
   * creditInfo and payButton are null until createContentView runs.
   */
  public void switchToOtherPayment() {
    creditInfo.setEnabled(false);
    payButton.setEnabled(true);
    payButton.setText("其它支付方式");
    ColorStateList payColors = new ColorStateList(new int[][] {
        new int[] { android.R.attr.state_enabled }, new int[] { -android.R.attr.state_enabled } },
        new int[] { 0xFF666666, 0xFFF3F3F3 });
    payButton.setTextColor(payColors);
    drawableHelper.loadViewBackgroundState(payButton, -1073741746, -1073741745, 0);
    payButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onEvent(65286, null);
        }
      }
    });
  }

}
