/*
 * Runs the SMS payment flow: it shows SmsPayContentView, handles its events and those of a result
 * PayWindow, starts the payment through PayManager and maps the outcome to a result code and a
 * screen. Both windows are built lazily on first show with themeId and dialogWidth, so setTheme
 * only takes effect if it is called before then. Event 65291 stores paidAmount and starts the
 * payment, and the callback feeds onPayResult. Events 65285 and 65286 are first offered to
 * whichever windows exist through consumeEvent. finishWithResult casts the activity to
 * ActivityHost to send the result back.
 */
package com.qihoo.gamecenter.sdk.pay.sms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.pay.PayManager;
import com.qihoo.gamecenter.sdk.pay.PayManager.PayStatus;
import com.qihoo.gamecenter.sdk.pay.PayParams;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;
import com.qihoo.gamecenter.sdk.pay.util.PayUtil;
import com.qihoo.gamecenter.sdk.pay.view.PayWindow;

import java.math.BigDecimal;

/**
 * 移动短信支付
 */
public class SmsPayController implements PayEventListener {

  private Intent intent;
  private Activity activity;
  private Handler handler;
  private int themeId;

  private PayWindow payWindow;
  private SmsPayContentView contentView;

  protected PayEventListener listener;

  /**
   * Set to -1 by the constructor until a payment result arrives, then 0 for success, -2 for
   * ongoing and 1 for any other status. finishWithResult sends whatever value is current.
   */
  private int resultCode;
  /**
   * 320dp converted to pixels once, and shared by the form and the result window.
   */
  private int dialogWidth;

  /**
   * Set only when payment starts, and read only to format the success message.
   */
  private long paidAmount; // 分

  public SmsPayController(Activity activity, Intent intent) {
    init(activity, intent);
    resultCode = -1;
  }

  private void init(Activity activity, Intent intent) {
    this.intent = intent;
    this.activity = activity;
    dialogWidth = CommonUtils.dipToPx(this.activity, 320.0F);
  }

  /**
   * LOCERROR returns to the form unchanged, and VERIFY_NO_RETRY returns to it with the button
   * switched to other payment. SUCCESS and ONGOING open the result window, and any other status
   * shows a failure with the given message or a default retry prompt.
   */
  private void onPayResult(PayStatus status, String orderId, String message) {
    if (status == PayStatus.SUCCESS) {
      resultCode = 0;
    } else if (status == PayStatus.ONGOING) {
      resultCode = -2;
    } else {
      resultCode = 1;
    }
    if (PayStatus.LOCERROR == status) {
      showContentView();
    } else if (PayStatus.VERIFY_NO_RETRY == status) {
      showContentView();
      contentView.switchToOtherPayment();
    } else if (PayStatus.SUCCESS == status || PayStatus.ONGOING == status) {
      showPayWindow();
      if (PayStatus.SUCCESS == status) {
        payWindow.setShowRetry(false);
        // valueOf with scale 2 reads the value as hundredths: 1250 becomes 12.50 and then 12.5
        // after stripping. 1000 strips to 1E+1, and toPlainString prints that as 10.
        payWindow.showResult(0, "支付成功", "成功支付 " + BigDecimal.valueOf(paidAmount, 2).stripTrailingZeros().toPlainString()
            + " 元。");
        payWindow.finishDelayed(2000L);
      } else {
        payWindow.showResult(1, "支付结果查询超时",
            "稍后请到游戏中查询到账情况，若未到账请联系客服：help@service.example。");
      }
    } else {
      showPayWindow(); // 支付失败提示
      if (TextUtils.isEmpty(message)) {
        message = "支付失败，请重试！";
      }
      payWindow.showResult(1, "支付失败", message);
    }
  }

  /**
   * Creates the window once and registers this controller as its listener, so its events also come
   * into onEvent. Later calls only show it again.
   */
  private final void showPayWindow() {
    if (payWindow == null) {
      payWindow = new PayWindow(activity, intent, "SMS");
      payWindow.setTheme(themeId);
      payWindow.setCancelOnTouchOutside(false);
      payWindow.setShowBack(true);
      payWindow.setShowHelp(false);
      payWindow.setEventListener(this);
    }
    payWindow.show(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  /**
   * The only place contentView is created. Events that call contentView methods depend on this
   * having run first.
   */
  public final void showContentView() {
    if (contentView == null) {
      contentView = new SmsPayContentView(activity, intent, handler);
      contentView.setTheme(themeId);
      contentView.setShowBack(false);
      contentView.setShowClose(true);
      contentView.setShowHelp(false);
      contentView.setEventListener(this);
    }
    contentView.show(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  public void setTheme(int theme) {
    themeId = theme;
  }

  @Override
  public void onEvent(int event, View view, Object... args) {
    Object param;
    switch (event) {
    // The activity closes only if neither window consumes the event. A first argument of Boolean
    // true asks for confirmation first, while no argument or false reports the result and finishes
    // at once.
    case 65285:
      boolean forceExit = true;
      if (contentView != null) {
        forceExit = !contentView.consumeEvent(65285);
      }
      if (payWindow != null) {
        forceExit = forceExit && !payWindow.consumeEvent(65285);
      }
      if (forceExit) {
        if (args != null && args.length > 0 && (param = args[0]) instanceof Boolean) {
          if ((Boolean) param) {
            showExitConfirm();
            return;
          }
        }
        finishWithResult();
        activity.finish();
      }
      break;
    // Sent outward only when no window consumed it, and it carries the form's amount as the single
    // argument.
    case 65286:
      boolean showOtherMethod = true;
      if (contentView != null) {
        showOtherMethod = !contentView.consumeEvent(65286);
      }
      if (payWindow != null) {
        showOtherMethod = showOtherMethod && !payWindow.consumeEvent(65286);
      }
      if (listener != null && showOtherMethod) {
        listener.onEvent(65286, null, contentView.getPayAmount());
      }
      break;
    case 65291: // pay now
      hideKeyboard(view);
      if (!contentView.consumeEvent(65291)) {
        // Stored before startPay so that the success message shows the amount that was actually
        // submitted.
        paidAmount = contentView.getAmount();
        PayParams payParams = new PayParams();
        payParams.setPayType("SMS");
        PayManager.INSTANCE.startPay(activity, intent, payParams, null, new PayManager.LoadingCallback(activity) {
          @Override
          protected void onPayResult(PayStatus status, String message) {
            SmsPayController.this.onPayResult(status, "", message);
          }
        });
      }
      break;
    // A first argument of Boolean true selects type 2 and anything else selects 0. The type is
    // passed to openPayPage as a string.
    case 65294:
      int type = 0;
      if (args != null && args.length > 0 && (param = args[0]) instanceof Boolean) {
        if ((Boolean) param) {
          type = 2;
        }
      }
      PayUtil.openPayPage(activity, intent, String.valueOf(type));
      break;
    }
  }

  /**
   * Uses the given view's window token, so a view attached to the current window is needed.
   */
  public final void hideKeyboard(View v) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  public void setListener(PayEventListener listener) {
    this.listener = listener;
  }

  public void finishWithResult() {
    ((ActivityHost) activity).execCallback(PayUtil.buildResult(resultCode));
  }

  /**
   * Builds a confirm dialog with a logo strip and a message. The left button reports the result
   * and finishes, the right button goes through the 65286 path, and cancelling the dialog brings
   * the form back.
   */
  public void showExitConfirm() {
    PayDialog dialog = new PayDialog(activity);
    dialog.setTheme(themeId);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setShowClose(false);
    dialog.setTitleBackground(-1073741754);

    // This local hides the contentView field inside this method. The cancel listener's
    // showContentView still uses the field.
    LinearLayout contentView = new LinearLayout(activity);
    contentView.setOrientation(LinearLayout.VERTICAL);
    int padding = CommonUtils.dipToPx(activity, 10.0F);

    // title
    LinearLayout titleLayout = new LinearLayout(activity);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    titleLayout.setLayoutParams(params);
    // Horizontal padding is 1.5 times the vertical padding in integer pixels, for example 45px
    // beside 30px at three pixels per dp.
    titleLayout.setPadding(3 * padding / 2, padding, 3 * padding / 2, padding);
    titleLayout.setBackgroundColor(0xFFF9F9F9);

    ImageView poweredIcon = new ImageView(activity);
    poweredIcon.setImageDrawable(ResourceLoader.getInstance(
        activity).getDrawable(1073741907));
    {
      params = new LinearLayout.LayoutParams(CommonUtils.dipToPx(activity, 119.0F),
          CommonUtils.dipToPx(activity, 20.0F));
      poweredIcon.setLayoutParams(params);
    }
    titleLayout.addView(poweredIcon);
    contentView.addView(titleLayout);

    // text
    contentView.addView(dialog.createMessageView("支付尚未完成，您确认退出此次支付吗？",
        Gravity.CENTER));
    dialog.setContent(contentView, CommonUtils.dipToPx(activity, 300.0F),
        LinearLayout.LayoutParams.WRAP_CONTENT);

    // button
    dialog.setLeftButton("退出", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishWithResult();
        activity.finish();
      }
    }, new int[] { -1073741746, -1073741745 });
    dialog.setRightButton(
        "其它支付方式", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Goes through onEvent so that the windows can consume 65286 before it reaches the
            // outer listener.
            onEvent(65286, null);
          }
        }, -1073741722, -1073741720);

    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        showContentView();
      }
    });
    dialog.show();
  }
}
