/*
 * Routes numeric function codes to the code that carries them out, in two modes: execute runs a
 * background action and reports a string result through a callback, while startOutSDK opens a page
 * or layer inside the given context. Both first pass the same gate (an "is_in_sdk_call" intent
 * flag, an active SDK session, an allowed code or a logged-in user) and answer with
 * ResourcePathUtil.errorResult when it fails. Codes with bit 0x100 set go to the login dispatcher,
 * and codes with bit 0x400 set go to the pay dispatcher when one exists; every other code is
 * matched in a local switch. startOutSDK keeps static state about the last page it opened so that
 * a repeated launch of that page is closed.
 */
package com.qihoo.gamecenter.sdk.social.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.ResourcePathUtil;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.IPluginDispatcher;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.plugin.LoginDispatcher;
import com.qihoo.gamecenter.sdk.login.plugin.layer.WebViewPlugin;
import com.qihoo.gamecenter.sdk.login.plugin.layer.BindPhoneNumberLayer;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.pay.DispatcherPay;
import com.qihoo.gamecenter.sdk.social.plugin.upload.UploadGameScore;
import com.qihoo.gamecenter.sdk.social.plugin.upload.FriendsListTask;
import com.qihoo.gamecenter.sdk.social.plugin.upload.WithPhoneTask;
import com.qihoo.gamecenter.sdk.social.plugin.upload.WithoutPhoneTask;
import com.qihoo.gamecenter.sdk.social.plugin.upload.SocialTask518;
import com.qihoo.gamecenter.sdk.social.plugin.upload.SocialTask521;
import com.qihoo.gamecenter.sdk.social.plugin.upload.SocialTask522;
import com.qihoo.gamecenter.sdk.social.plugin.upload.SocialTask523;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialPluginBase;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialLog;
import com.qihoo.gamecenter.sdk.social.plugin.modules.SocialModulePage;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.FriendByQidTask;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.invitefriend.InviteFriendPage;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.invitefriend.layer.InviteFriendLayer;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.page.FriendListPage;
import com.qihoo.gamecenter.sdk.support.pages.AntiAddictionQueryTask;
import com.qihoo.gamecenter.sdk.support.pages.SupportPage2049;
import com.qihoo.gamecenter.sdk.support.pages.QuitDialogPage;
import com.qihoo.gamecenter.sdk.support.pages.SupportPage2059;
import com.qihoo.gamecenter.sdk.support.pages.SpeedUpPage;
import com.qihoo.gamecenter.sdk.support.pages.SystemMessagePage;
import com.qihoo.gamecenter.sdk.support.share3rd.ShareTask;
import com.qihoo.gamecenter.sdk.support.share3rd.SharePage;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.SinaWeiboShareTask;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.BindSinaWeiboLayer;
import com.qihoo.gamecenter.sdk.support.systemmessage.FloatWindowManager;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionBulletinPage2072;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionBulletinPage2073;
import com.qihoo.gamecenter.sdk.support.gift.GiftPage;
import com.qihoo.gamecenter.sdk.support.goldstore.homepage.GoldStoreHomePage;
import com.qihoo.gamecenter.sdk.support.goldstore.confirmaddress.ConfirmAddressPage;
import com.qihoo.gamecenter.sdk.support.goldstore.exchangebox.ExchangeBoxPage;
import com.qihoo.gamecenter.sdk.support.goldstore.exchangelog.ExchangeLogPage;
import com.qihoo.gamecenter.sdk.support.goldstore.giftdetail.GiftDetailPage;
import com.qihoo.gamecenter.sdk.support.goldstore.earngold.EarnGoldPage;
import com.qihoo.gamecenter.sdk.suspend.personal.PersonalPage;

import java.lang.ref.WeakReference;

public class SocialDispatcher implements IPluginDispatcher {

    /**
     * Activity of the most recent local page launched through startOutSDK, held weakly so this
     * static field does not keep a closed activity in memory; it reads as null both before the
     * first launch and after collection.
     */
    private static WeakReference activityRef = new WeakReference(null);
    /**
     * Function code of the last local page launch, 0 until the first one; compared with
     * activityRef and lastOrientation to detect a repeated launch.
     */
    private static int lastFunctionCode = 0;
    /**
     * Configuration.orientation value recorded at the last launch; it only matters once
     * lastFunctionCode matches and activityRef still holds a live activity.
     */
    private static int lastOrientation = 2;
    /**
     * Always set by the constructor, so codes with bit 0x100 set never reach the local switches in
     * this class.
     */
    private IPluginDispatcher loginDispatcher = null;
    /**
     * Stays null unless SocialPluginBase.payEnabled is true at construction; while null, codes
     * with bit 0x400 set fall through to the local switch and end up in its default branch.
     */
    private IPluginDispatcher payDispatcher = null;

    public SocialDispatcher() {
        this.loginDispatcher = new LoginDispatcher();
        if (SocialPluginBase.payEnabled) {
            this.payDispatcher = DispatcherPay.getInstance();
        }
    }

    /**
     * Returns a null callback or one that is already a CallbackWrapper unchanged, so repeated
     * routing never wraps the same callback twice; otherwise it wraps it together with the caller,
     * intent and function code.
     */
    private IDispatcherCallback wrapCallback(Object caller, Intent data, int functionCode, IDispatcherCallback callback) {
        if ((callback == null) || ((callback instanceof CallbackWrapper))) {
            return callback;
        }
        return new CallbackWrapper(caller, data, functionCode, callback);
    }

    /**
     * startOutSDK has no callback parameter, so the callback travels as a registry id in the
     * intent's "callback_id" extra. This looks that id up (0 when the extra is absent), registers
     * a wrapped copy and writes the new id back into the same intent, which the login dispatcher
     * then reads. If the lookup finds nothing the intent is left as it was; data must be non-null.
     */
    private void hookLoginCallback(Object caller, Intent data, int functionCode) {
        SocialLog.logVerbose("DispatcherSocial", new Object[]{"hookCallback4LoginModule Entry!"});

        long callbackId = data.getLongExtra("callback_id", 0L);
        IDispatcherCallback callback = CallbackRegistry.getCallback(callbackId);

        if (callback != null) {
            IDispatcherCallback newCallback = wrapCallback(caller, data, functionCode, callback);
            long newCallbackId = CallbackRegistry.register(newCallback);

            data.putExtra("callback_id", newCallbackId);

            SocialLog.logVerbose("DispatcherSocial", new Object[]{"orgid = ", Long.valueOf(callbackId), "newid = ", Long.valueOf(newCallbackId)});
        }
    }

    /**
     * Runs a background action for functionCode and delivers its result string to callback. Of the
     * three routes, only the login route wraps the callback; the pay route passes it through
     * unchanged; the local route passes finishCallback.
     */
    @Override
    public void execute(final Context caller, final int functionCode,  Intent data,  final IDispatcherCallback callback) {
        SocialLog.logVerbose("DispatcherSocial", new Object[]{"execute() called, functionCode is ", Integer.valueOf(functionCode)});
        SocialLog.logVerbose("DispatcherSocial", new Object[]{"execute() called, param is ", data == null ? null : data.getExtras()});

        // The conditions are checked left to right and stop at the first true one, so a null
        // intent is tolerated here. If all are false, no action runs and a non-null callback
        // receives the error result.
        if (((data != null) && (data.getBooleanExtra("is_in_sdk_call", false))) || (SdkSession.isActive()) || (CommonUtils.isAllowedFunction(functionCode)) || (LoginSession.isLoggedIn())) {
            // The login bit is tested before the pay bit, so a code with both bits set goes to
            // login. For example, 261 is 0x105, and 261 & 0x100 gives 256.
            if ((this.loginDispatcher != null) && ((functionCode & 0x100) == 256)) {
                SocialLog.logVerbose("DispatcherSocial", new Object[]{"switch to login dispatcher execute!"});

                IDispatcherCallback wrap = wrapCallback(caller, data, functionCode, callback);

                this.loginDispatcher.execute(caller, functionCode, data, wrap);
            }
            else if ((this.payDispatcher != null) && ((functionCode & 0x400) == 1024)) {
                SocialLog.logDebug("DispatcherSocial", "switch to pay dispatcher execute!");

                this.payDispatcher.execute(caller, functionCode, data, callback);
            }
            else {
                // Start time for the cost log written when the local action finishes.
                final long startTime = System.currentTimeMillis();

                // Logs the elapsed milliseconds since startTime, then forwards the result to the
                // caller's callback if one was given.
                IDispatcherCallback finishCallback = new IDispatcherCallback() {
                    @Override
                    public void onFinished(String data) {
                        long endTime = System.currentTimeMillis();

                        SocialLog.logVerbose("DispatcherSocial", new Object[]{"fc = " + functionCode + " cost = " + (endTime - startTime)});

                        if (callback != null) {
                            callback.onFinished(data);
                        }
                    }
                };

                Dispatcher.ActionHandler handler = null;
                switch (functionCode) {
                    case 2052:
                        handler = new AntiAddictionQueryTask(caller);
                        break;
                    case 514:
                        handler = new FriendsListTask(caller);
                        break;
                    case 515:
                        // Unlike the other cases, this one reads the intent, so data must be
                        // non-null for code 515.
                        String qid = data.getStringExtra("qid");
                        SocialLog.logVerbose("DispatcherSocial", new Object[]{"QID=" + qid});
                        handler = new FriendByQidTask(qid, "");
                        break;
                    case 516:
                        handler = new UploadGameScore(caller);
                        break;
                    case 517:
                        // A null or empty "phone" extra selects the task without phone; any other
                        // value selects the task with phone. data must be non-null here as well.
                        if (TextUtils.isEmpty(data.getStringExtra("phone"))) {
                            handler = new WithoutPhoneTask(caller);
                        } else {
                            handler = new WithPhoneTask(caller);
                        }
                        break;
                    case 518:
                        // Code 518 uses an instance obtained from getInstance(), whereas every
                        // other case creates a new handler on each call.
                        handler = SocialTask518.getInstance();
                        break;
                    case 519:
                        handler = new SinaWeiboShareTask(caller);
                        break;
                    case 521:
                        handler = new SocialTask521(caller);
                        break;
                    case 522:
                        handler = new SocialTask522(caller);
                        break;
                    case 523:
                        handler = new SocialTask523(caller);
                        break;
                    case 2070:
                        handler = new ShareTask();
                        break;
                    default:
                        // An unrecognized code only logs here. handler stays null, nothing runs,
                        // and callback is never called.
                        SocialLog.logDebug("DispatcherSocial", "Unrecognized" + "execute function code: " + functionCode);
                }

                if (handler != null) {
                    // The handler receives finishCallback rather than the raw callback, so the
                    // cost log comes before the caller hears the result.
                    handler.handle(caller, data, finishCallback);
                }
            }
        } else if (callback != null) {
            callback.onFinished(ResourcePathUtil.errorResult);
        }
    }

    /**
     * Opens the page, layer or service for functionCode inside pluginContext. Results and the
     * error path go back through the host activity, not through a callback argument.
     */
    @Override
    public void startOutSDK(PluginContext pluginContext, int functionCode,  Intent data) {
        SocialLog.logVerbose("DispatcherSocial", new Object[]{"startOutSDK() called, functionCode is ", Integer.valueOf(functionCode)});
        SocialLog.logVerbose("DispatcherSocial", new Object[]{"startOutSDK() called, param is ", data == null ? null : data.getExtras()});

        // Code 0 finishes the host and returns only when pluginContext is an Activity; any other
        // context lets code 0 go on through the gate and reach the default branch.
        if (functionCode == 0) {
            SocialLog.logVerbose("DispatcherSocial", new Object[]{"unknown function code finish!"});

            if ((pluginContext != null) && ((pluginContext instanceof Activity))) {
                ((Activity)pluginContext).finish();
                return;
            }
        }

        if (((data != null) && (data.getBooleanExtra("is_in_sdk_call", false))) || (SdkSession.isActive()) || (CommonUtils.isAllowedFunction(functionCode)) || (LoginSession.isLoggedIn())) {
            if ((this.loginDispatcher != null) && ((functionCode & 0x100) == 256)) {
                SocialLog.logVerbose("DispatcherSocial", new Object[]{"switch to login dispatcher!"});

                // The callback id is swapped before delegating, because the login dispatcher takes
                // its callback from the intent.
                hookLoginCallback(pluginContext, data, functionCode);

                this.loginDispatcher.startOutSDK(pluginContext, functionCode, data);
            }
            else if ((this.payDispatcher != null) && ((functionCode & 0x400) == 1024)) {
                SocialLog.logVerbose("DispatcherSocial", new Object[]{"switch to pay dispatcher!"});

                // Gives the pay flow the current access token; an intent that already has one is
                // overwritten.
                if ((data != null) && (LoginSession.isLoggedIn())) {
                    data.putExtra("access_token", LoginSession.getAccessToken());
                }

                this.payDispatcher.startOutSDK(pluginContext, functionCode, data);
            }
            else {
                // Local pages need pluginContext to be an Activity; any other Context throws
                // ClassCastException on this cast.
                Activity activity = (Activity)pluginContext;

                // A repeated launch of the same function while its page is still open in the same orientation is dropped
                synchronized (activityRef) {
                    // Null when no page was launched yet or its activity has been
                    // garbage-collected, which allows the launch.
                    Activity lastActivity = (Activity)activityRef.get();
                    int orientation = activity.getResources().getConfiguration().orientation;

                    // For example, launching 2075 while the earlier 2075 activity is still alive
                    // and not finishing, in the same orientation, finishes the new activity. After
                    // a rotation the orientation differs, so the new activity is kept and
                    // recorded.
                    if ((lastFunctionCode == functionCode) && (lastActivity != null) && (!lastActivity.isFinishing()) && (lastOrientation == orientation)) {
                        activity.finish();
                        return;
                    }
                    // The launch is recorded before the switch, so unrecognized codes and code
                    // 2053 also become the "last" launch.
                    lastFunctionCode = functionCode;
                    activityRef = new WeakReference(activity);
                    lastOrientation = orientation;
                }

                Dispatcher.PluginEntry plugin = null;
                switch (functionCode) {
                    case 261:
                    case 2054:
                    case 2055:
                        // Three codes share the same bind-phone layer.
                        plugin = new BindPhoneNumberLayer();
                        break;
                    case 263:
                        plugin = new WebViewPlugin();
                        break;
                    case 526:
                        plugin = new InviteFriendPage();
                        break;
                    case 531:
                        plugin = new SocialModulePage();
                        break;
                    case 527:
                        plugin = new FriendListPage();
                        break;
                    case 529:
                        plugin = new InviteFriendLayer();
                        break;
                    case 2050:
                        plugin = new QuitDialogPage();
                        break;
                    case 2049:
                        plugin = new SupportPage2049();
                        break;
                    case 2081:
                        plugin = new PersonalPage();
                        break;
                    case 2068:
                        plugin = new SpeedUpPage();
                        break;
                    case 2069:
                        plugin = new SharePage();
                        break;
                    case 2071:
                        plugin = new BindSinaWeiboLayer();
                        break;
                    case 2072:
                        plugin = new CompetitionBulletinPage2072();
                        break;
                    case 2075:
                        plugin = new GoldStoreHomePage();
                        break;
                    case 2057:
                        // The floating window is hidden before the system message page is shown.
                        FloatWindowManager.getInstance(activity).setVisible(false);
                        plugin = new SystemMessagePage();
                        break;
                    case 2059:
                        plugin = new SupportPage2059();
                        break;
                    case 2073:
                        plugin = new CompetitionBulletinPage2073();
                        break;
                    case 2076:
                        plugin = new ConfirmAddressPage();
                        break;
                    case 2078:
                        plugin = new ExchangeLogPage();
                        break;
                    case 2077:
                        plugin = new ExchangeBoxPage();
                        break;
                    case 2079:
                        plugin = new GiftDetailPage();
                        break;
                    case 2080:
                        plugin = new EarnGoldPage();
                        break;
                    case 2074:
                        plugin = new GiftPage();
                        break;
                    case 2053:
                        // 显示悬浮窗: 不是页面, 启动悬浮窗服务
                        SdkSession.startFloatWindowService();
                        SdkSession.showFloatWindow();
                        // Code 2053 opens no page, so plugin stays null and nothing runs for it
                        // below.
                        break;
                    default:
                        // An unrecognized code is only logged; the host activity is neither
                        // finished nor sent a result.
                        SocialLog.logDebug("DispatcherSocial", "Unrecognized" + "function code: " + functionCode);
                }

                if (plugin != null) {
                    // Each page receives the original pluginContext and the intent. For pay codes
                    // that intent may carry the token added above; for login codes, the swapped
                    // callback id.
                    plugin.run(pluginContext, data);
                }
            }
        } else {
            ((ActivityHost)pluginContext).execCallback(ResourcePathUtil.errorResult);

            ((Activity)pluginContext).finish();
        }
    }
}
