package com.qihoo.gamecenter.sdk.suspend.check;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.suspend.common.Logger;
import com.qihoo.gamecenter.sdk.suspend.common.net.HttpUtils;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.ReceiverRegistrar;
import com.qihoo.gamecenter.sdk.suspend.store.FloatMessageStore;
import com.qihoo.stat.QHStatDo;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the message, destroy and stat receivers, keeps the per-user float flags, and drives
 * the AppCheckManager lifecycle.
 */
public class LocalServiceManager {

    private static LocalServiceManager instance = null;
    private final Context appContext;


    /**
     * Keeps the application context so the instance is not tied to a single Activity. context must
     * be non-null.
     */
    public static synchronized LocalServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalServiceManager(context);
        }
        return instance;
    }

    private LocalServiceManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Service and system flags are keyed per user, so user id "42" gives "float_service42". The
     * guides flag is shared by all users. Unknown actions leave the map unchanged.
     */
    private void updateFlag(final String packageName
        , final String action) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action)) {
            return;
        }
        if ("action_receive_new_service_message".equals(action)) {
            flags.put("float_service" + getStatUserId(), true);
        } else if ("action_receive_new_system_message".equals(action)) {
            flags.put("float_msg" + getStatUserId(), true);
        } else if ("action_receive_new_strategy_message".equals(action)) {
            flags.put("float_guides", true);
        } else if ("action_no_new_service_message".equals(action)) {
            flags.put("float_service" + getStatUserId(), false);
        } else if ("action_no_new_system_message".equals(action)) {
            flags.put("float_msg" + getStatUserId(), false);
        } else if ("action_no_new_strategy_message".equals(action)) {
            flags.put("float_guides", false);
        }
    }

    private final Map flags = new HashMap();

    private final BroadcastReceiver statReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String packageName = intent.getStringExtra("360floatsdk.stat.action.param.pkgname");
                String event = intent.getStringExtra("360floatsdk.stat.action.param.event");
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(event)) {
                    Logger.logMessage("QLocalService", "pkgname:" + packageName + " ---- event:" + event);
                    // Only events for this app's own package are forwarded to statistics.
                    // Broadcasts naming other packages are ignored.
                    if (context.getApplicationContext().getPackageName().equals(packageName)) {
                        QHStatDo.event(context.getApplicationContext(), event, null);
                    }
                }
            }
        }
    };

    private void registerMessageReceiver() {
        ReceiverRegistrar.registerMessageReceiver(appContext, messageReceiver);
    }

    private void registerDestroyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_matrix_destroyed");
        ReceiverRegistrar.registerReceiver(appContext, destroyReceiver, filter);
    }

    private void unregisterMessageReceiver() {
        ReceiverRegistrar.unregisterMessageReceiver(appContext, messageReceiver);
    }

    private void unregisterDestroyReceiver() {
        appContext.unregisterReceiver(destroyReceiver);
    }

    private final BroadcastReceiver messageReceiver =
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without an action or a "packagename" extra are dropped before any
                // state changes.
                if (intent == null || context == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                String packageName = intent.getStringExtra("packagename");

                Logger.logMessage("QLocalService"
                    , "packname:" + packageName + "  ------action-----  " + action);

                if (packageName == null || TextUtils.isEmpty(packageName)) {
                    return;
                }
                ServiceMessage message = new ServiceMessage();
                message.setAction(action);
                message.setPackageName(packageName);
                dispatchMessage(message);
            }
        };

    BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                onMatrixDestroyed();
            }
        }
    };



    /**
     * reset runs before destroy. destroy also calls AppCheckManager.destroy, which resets again
     * and stops the scanner.
     */
    public void onMatrixDestroyed() {
        AppCheckManager.getInstance().reset();
        lastState = -2;
        destroy();
    }

    public static int lastState = -2;
    public static String lastAction = null;
    /**
     * A "receive" action sets that type's flag, the package's new-message flag and the flag for
     * the current top package, then updates the title. A "no new" action clears its type, but
     * clears the combined flags only when the other two types are also clear. Example: with
     * service and strategy set, action_no_new_service_message leaves the new flag on.
     */
    public void dispatchMessage(ServiceMessage message) {
        if (null == message
            || TextUtils.isEmpty(message.getAction())
            || TextUtils.isEmpty(message.getPackageName())) {
            return;
        }

        updateFlag(message.getPackageName(), message.getAction());

        try {
            // 仅为让下方对 RemoteException 的捕获可以通过编译
            if (false) {
                throw (RemoteException) null;
            }
            if("action_receive_new_service_message".equals(message.getAction())) {
                FloatMessageStore.setServiceMessageFlag(appContext, message.getPackageName(), true);
                FloatMessageStore.setNewMessageFlag(appContext, message.getPackageName(), true);
                FloatMessageStore.setPackageNewFlag(appContext
                    , AppCheckManager.getInstance().getCurrentPackage(), true);
                AppCheckManager.getInstance().setFloatTitle(message.getPackageName());
            } else if ("action_receive_new_system_message"
                .equals(message.getAction())) {
                FloatMessageStore.setSystemMessageFlag(appContext, message.getPackageName(), true);
                FloatMessageStore.setNewMessageFlag(appContext, message.getPackageName(), true);
                FloatMessageStore.setPackageNewFlag(appContext
                    , AppCheckManager.getInstance().getCurrentPackage(), true);
                AppCheckManager.getInstance().setFloatTitle(message.getPackageName());
            } else if ("action_receive_new_strategy_message"
                .equals(message.getAction())) {
                FloatMessageStore.setStrategyMessageFlag(appContext, message.getPackageName(), true);
                FloatMessageStore.setNewMessageFlag(appContext, message.getPackageName(), true);
                FloatMessageStore.setPackageNewFlag(appContext
                    , AppCheckManager.getInstance().getCurrentPackage(), true);
                AppCheckManager.getInstance().setFloatTitle(message.getPackageName());
            } else if ("action_no_new_service_message"
                .equals(message.getAction())) {
                FloatMessageStore.setServiceMessageFlag(appContext, message.getPackageName(), false);
                if(!FloatMessageStore.hasSystemMessage(appContext, message.getPackageName()) && !FloatMessageStore.hasStrategyMessage(appContext, message.getPackageName())) {
                    FloatMessageStore.setNewMessageFlag(appContext, message.getPackageName(), false);
                    FloatMessageStore.setPackageNewFlag(appContext
                        , AppCheckManager.getInstance().getCurrentPackage(), false);
                }
                AppCheckManager.getInstance().refreshMenu();
            } else if ("action_no_new_system_message"
                .equals(message.getAction())) {
                FloatMessageStore.setSystemMessageFlag(appContext, message.getPackageName(), false);
                if (!FloatMessageStore.hasServiceMessage(appContext, message.getPackageName()) && !FloatMessageStore.hasStrategyMessage(appContext, message.getPackageName())) {
                    FloatMessageStore.setNewMessageFlag(appContext, message.getPackageName(), false);
                    FloatMessageStore.setPackageNewFlag(appContext
                        , AppCheckManager.getInstance().getCurrentPackage(), false);
                }
                AppCheckManager.getInstance().refreshMenu();
            } else if ("action_no_new_strategy_message"
                .equals(message.getAction())) {
                FloatMessageStore.setStrategyMessageFlag(appContext, message.getPackageName(), false);
                if (!FloatMessageStore.hasServiceMessage(appContext, message.getPackageName()) && !FloatMessageStore.hasSystemMessage(appContext, message.getPackageName())) {
                    FloatMessageStore.setNewMessageFlag(appContext, message.getPackageName(), false);
                    FloatMessageStore.setPackageNewFlag(appContext
                        , AppCheckManager.getInstance().getCurrentPackage(), false);
                }
                AppCheckManager.getInstance().refreshMenu();
            }
        } catch (RemoteException re) {
            re.printStackTrace();
            Logger.logError("QLocalService", re);
        }
    }

    /**
     * AppCheckManager is stopped before the receivers are removed.
     */
    public void destroy() {
        Logger.logMessage("QLocalService", "destroy().");
        AppCheckManager.getInstance().destroy();
        StatReceiverUtil.unregister(appContext, statReceiver);
        unregisterMessageReceiver();
        unregisterDestroyReceiver();
    }

    public String getStatUserId() {
        return SdkSession.getUserId();
    }

    public String getChannelId() {
        return SdkSession.getChannelId();
    }

    /**
     * Missing keys read as false. Keys include the current user id, so after a user switch the
     * previous user's flags are not seen.
     */
    public boolean isMsgFloatEnabled() {
        return flags != null && flags.containsKey(
            "float_msg" + getStatUserId())
            ? (Boolean) flags.get("float_msg" + getStatUserId())
            : false;
    }

    public boolean isServiceFloatEnabled() {
        return flags != null
            && flags.containsKey("float_service" + getStatUserId())
            ? (Boolean) flags.get("float_service" + getStatUserId())
            : false;
    }

    public boolean isGuidesFloatEnabled() {
        return flags != null && flags.containsKey("float_guides")
            ? (Boolean) flags.get("float_guides") : false;
    }

    /**
     * Receivers are registered before AppCheckManager.init. Any failure is logged and swallowed,
     * and the steps after it are skipped.
     */
    public void create() {
        try {
            Logger.logMessage("QLocalService", " come to  onCreate.");
            StatReceiverUtil.register(appContext, statReceiver);
            registerMessageReceiver();
            registerDestroyReceiver();
            HttpUtils.getInstance(appContext);
            AppCheckManager.getInstance().init(appContext);
        } catch (Exception e) {
            Logger.logError("QLocalService", e);
        } catch (Throwable t) {
            Logger.logError("QLocalService", t);
        }
    }

}
