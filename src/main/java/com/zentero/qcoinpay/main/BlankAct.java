/*
 * Runs a screen that shows only an optional loading hint inside QcoinActivity and either starts
 * the mobile payment password setup or creates a coin order. onCreate reads the intent extras and
 * picks a Road. set_mp goes through startSetMP and checkOnline, which hands off to SMS binding, a
 * web mailbox page or SetMpNavigator. create_order first asks whether a phone password exists. If
 * one exists it calls createOrder directly; if not, it registers SetResultReceiver, runs the
 * setup, and creates the order once the broadcast reports success. Failures and finished orders
 * are reported to mCaller and close the flow through RootActivity.finishFlow(mStartTag), with the
 * error data kept in the single shared mErrorModel.
 */
package com.zentero.qcoinpay.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.zentero.framework.Logger;
import com.zentero.framework.http.RequestParams;
import com.zentero.framework.login.LoginInfo;
import com.zentero.framework.login.UserConnection;
import com.zentero.framework.util.NoProGuard;
import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.QcoinBaseResponseHandler;
import com.zentero.qcoinpay.QcoinPayConfig;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.session.LoginSession;
import com.zentero.qcoinpay.json.models.ErrorModel;
import com.zentero.qcoinpay.json.models.SetMPProcessModel;
import com.zentero.qcoinpay.payview.page.EmptyPage;
import com.zentero.qcoinpay.utils.ErrorBroadcaster;
import com.zentero.qcoinpay.utils.SetMpNavigator;
import com.zentero.qcoinpay.utils.ToastUtils;
import com.zentero.qcoinpay.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BlankAct
  implements ActView
{
  private static final String TAG = "BlankAct";
  private String mActID;
  private String mCaller;
  /**
   * Host activity that supplies the intent extras, the start tag and the context for requests,
   * receivers and new screens.
   */
  private QcoinActivity mContainer;
  private String mIfCOrder;
  /**
   * Only the exact value "Y" counts as a reset; null or anything else is treated as no reset.
   */
  private String mIfReset;
  private String mLoadingHint;
  private EmptyPage mMainPage;
  /**
   * Each failing callback overwrites source, code and message here just before handleError reports
   * it.
   */
  private ErrorModel mErrorModel;
  /**
   * Built in startSetMP and sent to the next screens as the "set_mp_process_model" extra.
   */
  private SetMPProcessModel mModel;
  private String mOrderAmount;
  private String mPayAmount;
  /**
   * Non-null only while registered, which lets registration and unregistration skip duplicate
   * calls.
   */
  private BlankAct.SetResultReceiver mReceiver;
  private String mRebateAmount;
  /**
   * Chosen once in onCreate; the report methods read it to decide what result to send.
   */
  private Road mRoad;
  /**
   * Read from the container in onCreate before any request starts, because startSetMP stores it in
   * the model and every finishFlow call uses it.
   */
  private int mStartTag;
  private String mTradeID;

  public BlankAct(QcoinActivity container)
  {
    this.mContainer = container;
    this.mErrorModel = new ErrorModel();
  }

  /**
   * Sends reset_flag "Y" only when mIfReset is exactly "Y", so a missing if_reset extra gives "N".
   */
  private void checkOnline()
  {
    RequestParams params = new RequestParams();
    String resetFlag = "N";
    if ("Y".equals(this.mIfReset))
      resetFlag = "Y";
    params.put("reset_flag", resetFlag);
    Logger.debug("BlankAct", "checkonline mIfReset " + this.mIfReset);
    new QcoinPayConfig(this.mContainer).get("https://pay.example/YaMobi/openPhonePwd", null, params, new QcoinBaseResponseHandler()
    {
      public void onFailed(String resultCode, String record, String resultMsg)
      {
        BlankAct.this.mMainPage.hideLoading();
        Logger.debug("BlankAct", "onFailed result_code " + resultCode + " result_msg " + resultMsg);
        // An empty server message is swapped for a localized fallback before it is reported.
        if (TextUtils.isEmpty(resultMsg))
          resultMsg = StringResources.getString(StringResources.StringKey.request_setpwd_fail);
        BlankAct.this.mErrorModel.errorSource = ErrorSource.PC;
        BlankAct.this.mErrorModel.pcErrorCode = resultCode;
        BlankAct.this.mErrorModel.errorMsg = resultMsg;
        BlankAct.this.handleError(false);
      }

      public void onNetWorkError(int code, String msg)
      {
        BlankAct.this.mMainPage.hideLoading();
        Logger.debug("BlankAct", "onNetWorkError errorCode " + code + " errorMsg " + msg);
        if (TextUtils.isEmpty(msg))
          msg = StringResources.getString(StringResources.StringKey.request_setpwd_fail);
        BlankAct.this.mErrorModel.errorSource = ErrorSource.PC;
        BlankAct.this.mErrorModel.pcErrorCode = Integer.toString(code);
        BlankAct.this.mErrorModel.errorMsg = msg;
        BlankAct.this.handleError(false);
      }

      // The "case" value picks the next screen: "mobile" opens SMS binding with the phone number,
      // "mail" with a non-empty uc_page opens the web page, and any other value goes to
      // SetMpNavigator.
      public void onSuccessed(JSONObject record)
      {
        Logger.debug("BlankAct", "checkOnline succ record : " + record.toString());
        String verifyBy = null;
        String mobile = null;
        String ucPage = null;
        // If "case" is absent, getString throws and verifyBy stays null, which leads to
        // SetMpNavigator. optString gives "" for absent mobile or uc_page.
        try
        {
          verifyBy = record.getString("case");
          mobile = record.optString("mobile");
          ucPage = record.optString("uc_page");
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        if ("mobile".equals(verifyBy))
        {
          Intent intent = new Intent(BlankAct.this.mContainer, QcoinActivity.class);
          intent.putExtra("pagetype", BindMobileSmsAct.class.getName());
          intent.putExtra("phone_num", mobile);
          intent.putExtra("set_mp_process_model", BlankAct.this.mModel);
          BlankAct.this.mContainer.startActivity(intent);
          return;
        }
        if ("mail".equals(verifyBy))
        {
          // Login data is copied from the static LoginSession fields so that gotoBindPhone can
          // request an rd value.
          LoginInfo loginInfo = new LoginInfo();
          loginInfo.tCookie = LoginSession.tCookie;
          loginInfo.qCookie = LoginSession.qCookie;
          loginInfo.qid = LoginSession.qid;
          if (!TextUtils.isEmpty(ucPage))
          {
            BlankAct.this.gotoBindPhone(loginInfo, ucPage);
            return;
          }
        }
        SetMpNavigator.navigate(BlankAct.this.mContainer, BlankAct.this.mModel);
      }
    });
  }

  /**
   * For example, if_c_order "Y" gives create_order, while "N" or a missing extra gives set_mp.
   */
  private Road chooseRoad()
  {
    if ("Y".equals(this.mIfCOrder))
      return Road.create_order;
    return Road.set_mp;
  }

  /**
   * Rebate amount and act id are sent only when non-empty. Success stores trade_id and reports the
   * order through handleGood.
   */
  private void createOrder()
  {
    RequestParams localRequestParams = new RequestParams();
    localRequestParams.put("pay_amount", this.mPayAmount);
    localRequestParams.put("order_amount", this.mOrderAmount);
    if (!TextUtils.isEmpty(this.mRebateAmount))
      localRequestParams.put("rebate_amount", this.mRebateAmount);
    if (!TextUtils.isEmpty(this.mActID))
      localRequestParams.put("mer_act_id", this.mActID);
    new QcoinPayConfig(this.mContainer).postWithHeaders("https://pay.example/YaMobi/addOrderByMobi", null, localRequestParams, new QcoinBaseResponseHandler()
    {
      // The server message is passed through unchanged, so errorMsg may be empty here.
      public void onFailed(String paramAnonymousString1, String paramAnonymousString2, String paramAnonymousString3)
      {
        BlankAct.this.mErrorModel.errorSource = ErrorSource.PC;
        BlankAct.this.mErrorModel.pcErrorCode = paramAnonymousString1;
        BlankAct.this.mErrorModel.errorMsg = paramAnonymousString3;
        BlankAct.this.handleError(false);
      }

      public void onNetWorkError(int paramAnonymousInt, String paramAnonymousString)
      {
        BlankAct.this.mErrorModel.errorSource = ErrorSource.PC;
        BlankAct.this.mErrorModel.pcErrorCode = Integer.toString(paramAnonymousInt);
        BlankAct.this.mErrorModel.errorMsg = paramAnonymousString;
        BlankAct.this.handleError(false);
      }

      public void onSuccessed(JSONObject paramAnonymousJSONObject)
      {
        try
        {
          // If trade_id is absent, the exception is only printed and mTradeID keeps its earlier
          // value while success is still reported.
          BlankAct.this.mTradeID = paramAnonymousJSONObject.getString("trade_id");
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
        BlankAct.this.handleGood();
      }
    });
  }

  /**
   * Exchanges the login data for an rd value, builds a web login jump URL to ucPage, and opens
   * WapAct with VerifyMailboxCallback as its script bridge. The model travels as an extra.
   */
  private void gotoBindPhone(LoginInfo loginInfo, final String ucPage)
  {
    final UserConnection connection = new UserConnection(this.mContainer);
    connection.requestForUserRD(loginInfo, new UserConnection.LoginCallBack()
    {
      public void onError(int code, String msg)
      {
        BlankAct.this.mMainPage.hideLoading();
        if (TextUtils.isEmpty(msg))
          msg = StringResources.getString(StringResources.StringKey.user_login_error);
        // UC marks a user-center failure, so the code goes into ucErrorCode instead of
        // pcErrorCode.
        BlankAct.this.mErrorModel.errorSource = ErrorSource.UC;
        BlankAct.this.mErrorModel.ucErrorCode = Integer.toString(code);
        BlankAct.this.mErrorModel.errorMsg = msg;
        BlankAct.this.handleError(false);
      }

      public void onSucess(LoginInfo info)
      {
        String url = connection.getWapLoginJumpUrl(ucPage, info.rd);
        Intent intent = WapAct.getIntent(QcoinActivity.createIntent(BlankAct.this.mContainer, WapAct.class), StringResources.getString(StringResources.StringKey.mobile_pwd), url, BlankAct.VerifyMailboxCallback.class, "Client");
        intent.putExtra("wap_pass_param", true);
        intent.putExtra("set_mp_process_model", BlankAct.this.mModel);
        BlankAct.this.mContainer.startActivity(intent);
      }
    });
  }

  /**
   * A toast appears only when showMsg is true and a message exists; every call in this class
   * passes false. Reporting comes before finishFlow so the caller gets the result before the flow
   * closes.
   */
  private void handleError(boolean showMsg)
  {
    if ((showMsg) && (!TextUtils.isEmpty(this.mErrorModel.errorMsg)))
      ToastUtils.show(this.mContainer, this.mErrorModel.errorMsg);
    handleErrorBroadcast();
    RootActivity.finishFlow(this.mStartTag);
  }

  /**
   * set_mp reports through ErrorBroadcaster along with the reset flag. create_order sends
   * create_order_state 1200 with the error model. A null road sends nothing.
   */
  private void handleErrorBroadcast()
  {
    if (this.mRoad == Road.set_mp)
    {
      ErrorBroadcaster.send(this.mContainer, this.mErrorModel, "Y".equals(this.mIfReset), this.mCaller);
      return;
    }
    if (this.mRoad == Road.create_order)
    {
      Intent localIntent = new Intent();
      localIntent.putExtra("create_order_state", 1200);
      ViewUtils.sendResult(this.mContainer, ViewUtils.putErrorModel(localIntent, this.mErrorModel), this.mCaller);
    }
  }

  private void handleGood()
  {
    handleGoodBroadcast();
    RootActivity.finishFlow(this.mStartTag);
  }

  /**
   * Only create_order sends a result, state 1100 with the trade id; set_mp success sends nothing
   * here.
   */
  private void handleGoodBroadcast()
  {
    Intent localIntent = new Intent();
    if (this.mRoad == Road.create_order)
    {
      localIntent.putExtra("create_order_state", 1100);
      localIntent.putExtra("qcoin_trade_id", this.mTradeID);
      ViewUtils.sendResult(this.mContainer, localIntent, this.mCaller);
    }
  }

  /**
   * A "yaphonepwd" value of "Y" means a password exists and the order is created at once. Any
   * other value, including a missing key, runs the setup flow first.
   */
  private void ifHasMobilePwd()
  {
    RequestParams params = new RequestParams();
    params.put("pwdtype", "ALL");
    new QcoinPayConfig(this.mContainer).postWithHeaders("https://pay.example/YaMobi/hasPasswd", null, params, new QcoinBaseResponseHandler()
    {
      public void onFailed(String resultCode, String record, String resultMsg)
      {
        BlankAct.this.mErrorModel.errorSource = ErrorSource.PC;
        BlankAct.this.mErrorModel.pcErrorCode = resultCode;
        BlankAct.this.mErrorModel.errorMsg = resultMsg;
        BlankAct.this.handleError(false);
      }

      public void onNetWorkError(int code, String msg)
      {
        BlankAct.this.mErrorModel.errorSource = ErrorSource.PC;
        BlankAct.this.mErrorModel.pcErrorCode = Integer.toString(code);
        BlankAct.this.mErrorModel.errorMsg = msg;
        BlankAct.this.handleError(false);
      }

      public void onSuccessed(JSONObject paramAnonymousJSONObject)
      {
        String str = null;
        try
        {
          str = paramAnonymousJSONObject.getString("yaphonepwd");
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
        if ("Y".equals(str))
        {
          BlankAct.this.createOrder();
        }
        else
        {
          // The receiver is registered before the setup starts so the setup result broadcast can
          // reach it.
          BlankAct.this.registResultReceiver();
          BlankAct.this.startSetMP("Y");
        }
      }
    });
  }

  /**
   * Each extra that is absent leaves its field null.
   */
  private void initIntentParam()
  {
    this.mLoadingHint = this.mContainer.getIntent().getStringExtra("loading_hint");
    this.mIfReset = this.mContainer.getIntent().getStringExtra("if_reset");
    this.mCaller = this.mContainer.getIntent().getStringExtra("blank_caller");
    this.mIfCOrder = this.mContainer.getIntent().getStringExtra("if_c_order");
    this.mPayAmount = this.mContainer.getIntent().getStringExtra("create_pay_amount");
    this.mOrderAmount = this.mContainer.getIntent().getStringExtra("create_order_amount");
    this.mRebateAmount = this.mContainer.getIntent().getStringExtra("create_rebate_amount");
    this.mActID = this.mContainer.getIntent().getStringExtra("act_id");
  }

  /**
   * The action is the package name joined directly to "blank_is_caller". From API 33 the receiver
   * is registered as not exported, so other apps cannot send it. A failed registration resets
   * mReceiver to null.
   */
  private void registResultReceiver()
  {
    if (this.mReceiver == null)
    {
      try
      {
        IntentFilter filter = new IntentFilter(this.mContainer.getPackageName() + "blank_is_caller");
        this.mReceiver = new SetResultReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
          this.mContainer.registerReceiver(this.mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
          this.mContainer.registerReceiver(this.mReceiver, filter);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.mReceiver = null;
      }
    }
  }

  /**
   * With "Y", the caller recorded in the model is "blank_is_caller", the same suffix as the
   * receiver's action. Otherwise the original mCaller is kept.
   */
  private void startSetMP(String fromCreateOrder)
  {
    if ("Y".equals(fromCreateOrder))
      this.mModel = new SetMPProcessModel(this.mIfReset, "blank_is_caller", this.mStartTag, fromCreateOrder);
    else
      this.mModel = new SetMPProcessModel(this.mIfReset, this.mCaller, this.mStartTag, fromCreateOrder);
    checkOnline();
  }

  /**
   * mReceiver is cleared only after a successful unregister.
   */
  private void unregistResultReceiver()
  {
    if (this.mReceiver != null)
    {
      try
      {
        this.mContainer.unregisterReceiver(this.mReceiver);
        this.mReceiver = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
  }

  /**
   * requestWindowFeature must run before setContentView. initIntentParam must run before the page
   * is shown because the loading hint comes from the extras.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    this.mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
    initIntentParam();
    this.mMainPage = new EmptyPage(this.mContainer);
    this.mContainer.setContentView(this.mMainPage.rootView);
    if (!TextUtils.isEmpty(this.mLoadingHint))
      this.mMainPage.showProgress(this.mLoadingHint);
    else
      this.mMainPage.hideLoading();
    this.mStartTag = this.mContainer.getStartTag();
    Logger.verbose("BlankAct", "onCreate StartTag : " + this.mStartTag);
    this.mRoad = chooseRoad();
    if (this.mRoad == Road.set_mp)
    {
      startSetMP("N");
      return;
    }
    if (this.mRoad == Road.create_order)
    {
      ifHasMobilePwd();
      return;
    }
  }

  public void onDestroy()
  {
    unregistResultReceiver();
  }

  public void onFinish()
  {
    if ((this.mMainPage != null) && (this.mMainPage.isLoading()))
      this.mMainPage.hideLoading();
  }

  /**
   * Only the first back press counts (repeat count 0). During loading, pending requests are
   * cancelled and a user cancel is reported as PC code 1300. Otherwise the page steps back if it
   * is not blocking and can go back. Any first back press returns true.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      if ((this.mMainPage != null) && (this.mMainPage.isLoading()))
      {
        this.mMainPage.hideLoading();
        com.zentero.framework.http.RequestHandler.cancelAll(this.mContainer);
        this.mErrorModel.errorSource = ErrorSource.PC;
        this.mErrorModel.pcErrorCode = Integer.toString(1300);
        this.mErrorModel.errorMsg = StringResources.getString(StringResources.StringKey.user_cancel_loading);
        handleError(false);
      }
      else if (((this.mMainPage == null) || (!this.mMainPage.isBlocking())) && (this.mMainPage != null) && (this.mMainPage.canGoBack()))
      {
        this.mMainPage.back();
      }
      handled = true;
    }
    return handled;
  }

  public void onPause()
  {
  }

  public void onResume()
  {
  }

  /**
   * Script bridge for the mailbox verification web page. Its mParam is read as the
   * SetMPProcessModel.
   */
  public static class VerifyMailboxCallback extends WapAct.JavaScriptCallback
    implements NoProGuard
  {
    public VerifyMailboxCallback(Activity activity)
    {
      super(activity);
    }

    @JavascriptInterface
    public void bindMobileSuccess()
    {
      Logger.info("BlankAct", "get method bindMobileSuccess()");
      // JavascriptInterface methods run off the UI thread, so starting MimaSetAct is posted to the
      // handler.
      getHandler().post(new Runnable()
      {
        public void run()
        {
          Activity activity = BlankAct.VerifyMailboxCallback.this.getActivity();
          SetMPProcessModel model = (SetMPProcessModel)BlankAct.VerifyMailboxCallback.this.mParam;
          Intent intent = new Intent(activity, QcoinActivity.class);
          intent.putExtra("pagetype", MimaSetAct.class.getName());
          intent.putExtra("set_mp_process_model", model);
          if (!TextUtils.isEmpty(null))
            intent.putExtra("verify_code_token", (String)null);
          activity.startActivity(intent);
        }
      });
    }
  }

  /**
   * Receives the password setup result while a create_order run waits for it.
   */
  private final class SetResultReceiver extends BroadcastReceiver
  {
    private SetResultReceiver()
    {
    }

    public final void onReceive(Context context, Intent intent)
    {
      // Unregistering first means only one result is handled per registration.
      BlankAct.this.unregistResultReceiver();
      Bundle extras = intent.getExtras();
      int setState = extras.getInt("set_state");
      BlankAct.this.mErrorModel.pcErrorCode = extras.getString("pc_error_code");
      BlankAct.this.mErrorModel.ucErrorCode = extras.getString("uc_error_code");
      BlankAct.this.mErrorModel.errorMsg = extras.getString("error_msg");
      Logger.verbose("BlankAct", "SetResultReceiver setState " + setState);
      Logger.verbose("BlankAct", "SetResultReceiver mPCErrorCode " + BlankAct.this.mErrorModel.pcErrorCode);
      Logger.verbose("BlankAct", "SetResultReceiver mUCErrorCode " + BlankAct.this.mErrorModel.ucErrorCode);
      Logger.verbose("BlankAct", "SetResultReceiver mErrorMsg " + BlankAct.this.mErrorModel.errorMsg);
      // PC takes precedence when both codes are present. When neither is present, the previous
      // errorSource is kept.
      if (!TextUtils.isEmpty(BlankAct.this.mErrorModel.pcErrorCode))
        BlankAct.this.mErrorModel.errorSource = BlankAct.ErrorSource.PC;
      else if (!TextUtils.isEmpty(BlankAct.this.mErrorModel.ucErrorCode))
        BlankAct.this.mErrorModel.errorSource = BlankAct.ErrorSource.UC;
      // PC code "1008" is reported as an error before set_state is checked.
      if ("1008".equals(BlankAct.this.mErrorModel.pcErrorCode))
      {
        BlankAct.this.handleError(false);
        return;
      }
      // A successful setup continues to createOrder; any other state is reported as an error.
      if (setState == SetMpNavigator.SET_OK)
      {
        BlankAct.this.createOrder();
        return;
      }
      BlankAct.this.handleError(false);
    }
  }

  /**
   * Path picked by chooseRoad; it also decides how results are reported.
   */
  public static enum Road
  {
    set_mp,
    create_order
  }

  /**
   * Shows which ErrorModel code field, pcErrorCode or ucErrorCode, holds the failure.
   */
  public static enum ErrorSource
  {
    PC,
    UC
  }
}
