/*
 * Decides when the floating icon and its menu are shown over the host game, driven by a
 * once-a-second scan of the foreground activity. FloatScheduler runs a TopActivityScanner that
 * posts messages to handler. Message 1 leads to showFloat, which after a 3 s delay loads menu data
 * through FloatWindowManager and then calls showFloatMenu. Message 2 calls reset, and message 4
 * hides the icon. showFloatMenu either hands the scan result back to the scanner as scheduled or
 * completes it, and completing clears the scanner's pending flag so it may post again. init must
 * run first, since it stores the Context, creates the scheduler and starts scanning; destroy
 * undoes this.
 */
package com.qihoo.gamecenter.sdk.suspend.check;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.qihoo.gamecenter.sdk.suspend.data.local.ImageDiskCache;
import com.qihoo.gamecenter.sdk.suspend.data.local.QStoreCache;
import com.qihoo.gamecenter.sdk.suspend.common.Logger;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.FloatWindowManager;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.FloatingIconCallbackImpl;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconListener;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconManager;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconCallback.FloatingIconItem;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 指定包名游戏是否打开等监测相关逻辑
 */
public class AppCheckManager {

    /**
     * Stored by init only when a non-null Context is given; most methods return early while it is
     * null.
     */
    private Context context = null;

    /**
     * Looked up by isTrustedPackage; being static, it is shared by every instance, including one
     * created after destroy.
     */
    private static Set trustedPackages = new HashSet();
    private static Set pendingPackages = new HashSet();
    private static AppCheckManager instance = null;
    /**
     * Set by showFloat and cleared by hideFloatUi and reset; being static, it keeps its value
     * across destroy until reset runs.
     */
    private static boolean floatVisible = false;
    /**
     * The FloatingIconItem list from the last onResult callback; null after reset.
     */
    private static List menuItems = null;
    /**
     * Debounces showFloat: while a delayed loadMenu is queued, further show messages only set
     * floatVisible and do not queue another load.
     */
    private static boolean showScheduled = false;

    private AppCheckManager() {
    }

    /**
     * Creates the instance lazily without synchronization. The handler field is built during
     * construction, so the first caller's thread must have a Looper, and messages from the
     * scanner's timer thread are then handled on that thread.
     */
    public static AppCheckManager getInstance() {
        if (instance == null) {
            instance = new AppCheckManager();
        }
        return instance;
    }

    /**
     * Shows the message as a long toast on the handler's thread, then 2000 ms later throws a
     * RuntimeException with the same text from that thread, so the app stops only after the user
     * has seen why.
     */
    private void showConfigError(final Handler handler, final String info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, info, Toast.LENGTH_LONG, Gravity.BOTTOM);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(info);
                    }
                }, 2000);
            }
        });
    }

    /**
     * 隐藏UI
     * @param result
     */
    private void hideFloatUi(ScanResult result) {
        // A null result is ignored, leaving floatVisible and the scanner's pending flag unchanged.
        if (result == null) {
            return;
        }
        floatVisible = false;
        // Clearing pending lets the scanner post a new show message on its next tick if the game
        // is in front again.
        scheduler.setPending(false);
        if (context != null) {
            FloatingIconManager.getInstance(context).clear();
            // Passing no listener re-initialises the float window for this result without reaching
            // loadMenu's onResult path, so no menu is shown.
            FloatWindowManager.getInstance().init(context, result, null);
        }

    }

    /**
     * 显示悬浮图标
     * @param result
     */
    private void showFloat(final ScanResult result) {
        if (context == null || result == null) {
            return;
        }
        floatVisible = true;
        // Example: two show messages arrive 1 s apart. The first sets showScheduled and queues
        // loadMenu for 3000 ms later; the second finds the flag set and only keeps floatVisible
        // true. So one load happens, and the flag is cleared when it runs.
        if (!showScheduled) {
            showScheduled = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMenu(result);
                    showScheduled = false;
                }
            }, 3000);
        }

    }

    /**
     * 重新拉取悬浮图标的数据项
     * @param result
     */
    private void reloadMenuItems(ScanResult result) {
        if (context == null) {
            return;
        }
        loadMenu(result);
    }

    /**
     * Receives the scanner's messages on the Looper of the thread that created this instance.
     * Every case except 2 casts msg.obj to ScanResult, and any Exception or Error is logged and
     * swallowed here rather than propagating out of dispatch.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 3:
                        Logger.logMessage("QAppCheck", "RELOAD_FLOAT_MENU_ITEM_CONF");
                        reloadMenuItems((ScanResult) msg.obj);
                        break;
                    case 2:
                        reset();
                        break;
                    case 4:
                        Logger.logMessage("QAppCheck", "HIDE_UI_WITH_RUN_GAME");
                        hideFloatUi((ScanResult) msg.obj);
                        break;
                    case 1:
                        Logger.logMessage("QAppCheck", "receive  ON_SHOW_FLOAT_MSG");
                        showFloat((ScanResult) msg.obj);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.logMessage("QAppCheck", "ex: " + ex.toString());
            } catch (Error err) {
                err.printStackTrace();
                Logger.logMessage("QAppCheck", "err: " + err.toString());
            }
        }
    };

    /**
     * Created in init and passed to FloatingIconManager.show as the item callback; null until init
     * runs.
     */
    private FloatingIconCallbackImpl floatWindowHelper = null;

    /**
     * Asks FloatWindowManager for menu data. The listener stores the returned list in menuItems,
     * clears any icons already drawn and calls showFloatMenu with the result it is handed back.
     */
    public void loadMenu(final ScanResult result) {
        FloatWindowManager.getInstance().init(
            context, result, new FloatingIconListener() {
                @Override
                public void onResult(List list, ScanResult result) {
                    menuItems = list;
                    FloatingIconManager.getInstance(context).clear();
                    showFloatMenu(result);
                }
            });
    }

    /**
     * Empty or null names are rejected before the set lookup.
     */
    public boolean isTrustedPackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && trustedPackages.contains(packageName);
    }

    /**
     * 校验配置信息：
     *  如果Manifest中配置了悬浮窗的远程服务、本地服务或个人中心页面，则提示并抛出异常。
     */
    public void checkManifestConfig() {
        // Created on the calling thread so that the later toast and throw run there rather than on
        // the worker thread, which has no Looper.
        final Handler handler = new Handler();
        // The package query runs off the calling thread. Any failure, including a null context, is
        // caught and logged and leaves info empty, so no error is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String info = "";
                try {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                        if (pi != null) {
                            ServiceInfo[] services = pi.services;
                            ActivityInfo[] activities = pi.activities;
                            // Only the first matching service is reported; the break ends the
                            // scan.
                            if (services != null && services.length > 0) {
                                for (ServiceInfo service : services) {
                                    if (service == null) {
                                        continue;
                                    }
                                    if ("com.qihoo.gamecenter.sdk.suspend.remote.QRemoteService".equals(service.name)) {
                                        info = "检测到com.qihoo.gamecenter.sdk.suspend.remote.QRemoteService！";
                                        break;
                                    }

                                    if ("com.qihoo.gamecenter.sdk.suspend.local.QLocalService".equals(service.name)) {
                                        info = "检测到com.qihoo.gamecenter.sdk.suspend.local.QLocalService！";
                                        break;
                                    }

                                }
                            }
                            // Activities are examined only when no listed service was found.
                            if (TextUtils.isEmpty(info) && activities != null && activities.length > 0) {
                                for (ActivityInfo activityInfo : activities) {
                                    if (activityInfo == null) {
                                        continue;
                                    }
                                    if ("com.qihoo.gamecenter.sdk.suspend.personal.PersonalActivity".equals(activityInfo.name)) {
                                        info = "检测到com.qihoo.gamecenter.sdk.suspend.personal.PersonalActivity！";
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    SupportLog.error("QAppCheck" , "checkManifestCfg error!" , e.getLocalizedMessage());
                }
                if (!TextUtils.isEmpty(info)) {
                    showConfigError(handler, "SDK配置错误：" + info +
                        "\n需要去掉Manifest中如下组件的相关配置：" +
                        "\ncom.qihoo.gamecenter.sdk.suspend.remote.QRemoteService" +
                        "\ncom.qihoo.gamecenter.sdk.suspend.local.QLocalService"+
                        "\ncom.qihoo.gamecenter.sdk.suspend.personal.PersonalActivity");
                }
            }
        }).start();
    }

    /**
     * 是否有气泡子项要显示出来，如果有得则显示
     * @param result
     */
    public void showFloatMenu(final ScanResult result) {
        // When floatVisible is set and there is at least one item, shows the icons plus a fixed
        // extra entry, then hands the result to the scanner so its pending flag stays set. If the
        // float is visible but the list is empty, neither scheduler call happens and pending is
        // left as it was. Otherwise the result is completed, which clears pending if its timestamp
        // is the scanner's latest.
        if (isFloatShowing() && isMenuShowing() && context != null) {
            if (menuItems != null && menuItems.size() > 0) {
                FloatingIconItem moreItem = new FloatingIconItem();
                moreItem.title = "更多";
                moreItem.visible = true;
                FloatingIconManager.getInstance(context).show(
                        menuItems, moreItem, floatWindowHelper);
                if (scheduler != null) {
                    scheduler.scheduleTask(result);
                }
            }
        } else if (result != null && scheduler != null) {
            scheduler.dispatchTask(result);
        }

    }

    /**
     * 设置悬浮图标主图标的title
     * @param title
     */
    public void setFloatTitle(String title) {
        if (context == null) {
            return;
        }
        FloatingIconManager.getInstance(context).setTitle(title);
    }

    private FloatScheduler scheduler;
    private boolean enabled = true;

    /**
     * Creates the scheduler once; later calls only call start again, which does nothing while its
     * scanner exists.
     */
    private void startScheduler() {
        if (scheduler == null) {
            scheduler = new FloatScheduler(context, handler);
        }
        scheduler.start();
    }

    private void stopScheduler() {
        if (scheduler != null) {
            scheduler.stop();
        }
    }

    /**
     * 获取当前顶层包名
     * @return
     */
    public String getCurrentPackage() {
        // Returns an empty string before init. After the scheduler is stopped it returns null;
        // otherwise it returns the scanner's last successfully read top package.
        if (scheduler != null) {
            return scheduler.getCurrentPackage();
        } else {
            return "";
        }
    }

    /**
     * Copies each item's menuItem field into a new list; the list is empty when menuItems is null.
     */
    public List getMenuList() {
        List menuList = new ArrayList();
        for (int i = 0; menuItems != null && i < menuItems.size(); i++) {
            menuList.add(((FloatingIconItem) menuItems.get(i)).menuItem);
        }
        return menuList;
    }

    /**
     * 刷新悬浮图标
     */
    public void refreshMenu() {
        if (context == null) {
            return;
        }
        FloatingIconManager.getInstance(context).refresh();
    }

    /**
     * 是否推送悬浮图标菜单
     * @return
     */
    public boolean isMenuShowing() {
        // Reads the same flag as isFloatShowing.
        return isFloatShowing();
    }

    public boolean isFloatShowing() {
        return floatVisible;
    }
    /**
     * Order matters: the Context must be stored before checkManifestConfig, the caches and the
     * helper use it. reset runs before the scheduler starts, so the first show message finds a
     * cleared state. A null argument keeps any Context from an earlier init.
     */
    public void init(Context context) {
        Logger.logMessage("QAppCheck", " come to QAppCheck init().");
        if (context != null) {
            this.context = context;
        }

        checkManifestConfig();

        FloatingIconManager.getInstance(this.context);

        reset();

        QStoreCache.init(this.context);
        ImageDiskCache.init(this.context);

        floatWindowHelper = new FloatingIconCallbackImpl(this.context);

        startScheduler();

        Logger.logMessage("QAppCheck", "---------  init  end -------------.");

    }
    /**
     * Clears the float state and stops scanning before dropping the singleton, so the next
     * getInstance builds a fresh instance that needs init again; static fields such as
     * trustedPackages keep their contents.
     */
    public void destroy() {
        reset();
        stopScheduler();
        instance = null;
    }

    /**
     * Runs for message 2, which the scanner posts on every tick while the game is not in front. It
     * clears the visible flag, the menu data and pending, so the next foreground tick can post a
     * show message at once.
     */
    public void reset() {
        floatVisible = false;
        if (menuItems != null) {
            menuItems.clear();
        }
        menuItems = null;

        if (scheduler != null) {
            scheduler.setPending(false);
        }

        FloatingIconManager.getInstance(context).clear();
    }
}
