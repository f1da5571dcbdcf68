/*
 * Logs in with no UI when dispatched. handle resets offline state, creates a LoginSession and
 * binds its service. Once connected, the task fetches the remote user list, stores it, and on the
 * handler thread tries to log in as a stored local user. The dispatcher callback gets the outcome
 * through postResult: the login JSON on success, or a fixed failure JSON. If the request asks for
 * a dialog on failure, it is re-dispatched as a login with auto-login off instead. handle must run
 * first, because loginManager and requestIntent are set only there.
 */
package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.core.LoginResultCallback;
import com.qihoo.gamecenter.sdk.login.plugin.core.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.core.ServiceListener;
import com.qihoo.gamecenter.sdk.login.plugin.core.UserListListener;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.OfflineMode;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import java.util.LinkedList;

import org.json.JSONObject;

public class SilentLoginTask implements Dispatcher.ActionHandler, ServiceListener, UserListListener {
    /**
     * Created on the thread that constructs the task, so results and login attempts are posted to
     * that thread's Looper.
     */
    Handler handler = new Handler();
    LoginSession loginManager;
    private Context context;
    private Intent requestIntent;
    private IDispatcherCallback callback;
    /**
     * Set in handle and used only for the elapsed-time logs.
     */
    private long startTime = 0;

    public SilentLoginTask(Context context) {
        this.context = context;
    }

    private void fetchRemoteUserList(UserListListener listener) {
        Logger.debug("Plugin.AutoLoginSilentTask", "fetchRemoteUserList Entry!");
        loginManager.fetchUserList(listener);
    }

    /**
     * Posted so that onFinished and loginManager.finish run on the handler thread. With no
     * callback nothing is posted, and finish is not called either.
     */
    private void postResult(final String result) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished(result);
                    loginManager.finish();
                    Logger.debug("Plugin.AutoLoginSilentTask", "total cost = " + (System.currentTimeMillis() - startTime));
                }
            });
        }
    }

    private void onLoginFinished(final JSONObject jo) {
        Logger.debug("Plugin.AutoLoginSilentTask", "onLoginFinished Entry!");
        Logger.debug("Plugin.AutoLoginSilentTask", "return data = " + (jo != null ? jo.toString() : "null"));
        // Success clears the offline flag, so the result is not reported as an offline login.
        if (checkLoginResult(jo)) {
            OfflineMode.setOfflineLogin(false);
            onSilentLoginSuccess(jo);
        } else {
            onSilentLoginFailed(jo);
        }
        // Runs after either outcome, once the result post is queued or the dialog request is
        // dispatched.
        loginManager.reset();
    }

    private void trySilentLogin() {
        if (canSilentLogin()) {
            startLoginFlow();
        } else {
            onSilentLoginFailed(null);
        }
    }

    /**
     * True only for a non-null object whose errno is exactly 0; a missing errno counts as -1. On
     * success the login is saved under the session's current user id with type "auto". An
     * exception while saving yields false.
     */
    private boolean checkLoginResult(JSONObject jo) {
        Logger.debug("Plugin.AutoLoginSilentTask", "return data = " + (jo != null ? jo.toString() : "null"));
        boolean result = false;
        try {
            if (jo != null) {
                int errno = jo.optInt("errno", -1);
                if (errno == 0) {
                    String userid = loginManager.getCurrentUserId();
                    loginManager.saveLoginResult(jo, userid, "auto", false);
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger.error("Plugin.AutoLoginSilentTask", "doOnWeiboLoginFine Exception!", e);
        }
        return result;
    }

    private void startLoginFlow() {
        final LoginResultCallback callback = new LoginResultCallback() {
            @Override
            public void onResult(JSONObject jo) {
                onLoginFinished(jo);
            }
        };
        LoginParams loginParams = loginManager.buildLoginParams(true, true, null, null);
        loginManager.login(callback, loginParams, false);
    }

    private void postMockResult(JSONObject jo) {
        // Reports errno 1 with mode offline while offline login is still set, otherwise errno -1.
        // Both replies carry an empty access token. Example: with support_offline true and the
        // network down, handle leaves offline login set, so the result is errno 1. With
        // support_offline false, a failed login gives errno -1.
        postResult(OfflineMode.isOfflineLogin()
                ? "{\"data\":{\"mode\":\"offline\", \"state\":\"test_state111\",\"access_token\":\"\"},\"errno\":1}"
                : "{\"data\":{\"state\":\"test_state111\",\"access_token\":\"\"},\"errno\":-1}"
        );
        Logger.debug("Plugin.AutoLoginSilentTask", "total cost = " + (System.currentTimeMillis() - startTime));
    }

    private void onSilentLoginFailed(JSONObject jo) {
        Logger.debug("Plugin.AutoLoginSilentTask", "onSilentAutoLoginFailed Entry! jo = ", jo);
        // When the request asks for a dialog, a copy of the intent is re-dispatched with
        // auto-login off and marked as an SDK call. The original intent is left unmodified, and
        // the same dispatcher callback receives that flow's result.
        if (requestIntent.getBooleanExtra("show_dlg_on_failed_autologin", false)) {
            Intent loginIntent = (Intent) requestIntent.clone();
            loginIntent.putExtra("function_code", 257);
            loginIntent.putExtra("try_auto_login", false);
            loginIntent.putExtra("is_in_sdk_call", true);
            SignUtils.dispatch(context, loginIntent, callback);
        } else {
            postMockResult(jo);
        }
    }

    /**
     * Loads and filters local users only when the session is not cancelled. A count of zero means
     * there is no one to log in as.
     */
    private boolean canSilentLogin() {
        if (!loginManager.isCanceled()) {
            loginManager.loadLocalUsers();
            loginManager.filterUsers();
            return loginManager.getUserCount() != 0;
        } else {
            return false;
        }
    }

    private void onSilentLoginSuccess(JSONObject jo) {
        Logger.debug("Plugin.AutoLoginSilentTask", "onSilentAutoLoginSuccess Entry! jo = ", jo);
        // jo is non-null here, because checkLoginResult returns true only for a non-null object.
        postResult(jo.toString());
    }

    //ServiceListener
    @Override
    public void onServiceDisconnected() {
        Logger.debug("Plugin.AutoLoginSilentTask", "onAccountSvcDisConnected Entry!");
    }

    @Override
    public void handle(Context context, Intent intent, IDispatcherCallback callback) {
        Logger.debug("Plugin.AutoLoginSilentTask", "run Entry!");
        OfflineMode.setSilent(true);
        // putExtra returns the same intent, so the caller's intent is also changed to request a
        // token response.
        requestIntent = intent.putExtra("response_type", "token");
        this.startTime = System.currentTimeMillis();
        this.callback = callback;
        // The session uses the context given to the constructor, not the one passed to handle.
        loginManager = new LoginSession(this.context, requestIntent);
        loginManager.setScreenOrientation(requestIntent.getBooleanExtra("screen_orientation", true));
        loginManager.setUiEnabled(false);
        // The session and the offline flags are reset on every run, so a reused task does not
        // carry state over from the previous one.
        loginManager.reset();

        OfflineMode.reset();
        OfflineMode.setSupportOffline(requestIntent.getBooleanExtra("support_offline", false));
        // With offline support on, offline login is assumed until a login succeeds. With no
        // network the task fails at once, without binding the service, and reports the offline
        // result or opens the dialog.
        if (OfflineMode.isSupportOffline()) {//支持离线模式
            OfflineMode.setOfflineLogin(true);//当前离线模式作为登录模式
            if (!SignUtils.isNetworkAvailable(this.context)) {
                Logger.debug("Plugin.AutoLoginSilentTask", "net work is not OK!");
                onSilentLoginFailed(null);
                return;
            }
        }
        // The flow continues asynchronously in onServiceConnected.
        loginManager.bindService(this);
    }

    //ServiceListener
    @Override
    public void onServiceConnected(boolean isForceRefresh) {
        Logger.debug("Plugin.AutoLoginSilentTask", "service interface ",
                loginManager.getAccountService() == null ? "null!" : "getted!"
        );
        fetchRemoteUserList(this);
    }

    //UserListListener
    @Override
    public void onUserListReceived(String[] userList) {
        // The login attempt is posted so it runs on the handler thread, not on the thread that
        // delivered the list.
        LinkedList userInfos = loginManager.parseUserList(userList);
        loginManager.setUserList(userInfos);
        handler.post(new Runnable() {
            @Override
            public void run() {
                trySilentLogin();
            }
        });
    }
}
