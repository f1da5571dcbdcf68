/*
 * Runs on the Timer thread each tick and reports, by posting to the float manager's handler,
 * whether the host app's own game screen is in front. It posts message 1 with a fresh timestamped
 * ScanResult to show the icon, and message 2 to reset it. The pending flag throttles show
 * messages: it is set when one is sent and cleared by completeTask with the matching timestamp, by
 * setPending(false), or by a not-in-game tick. sentCount caps show messages until the game leaves
 * the foreground.
 */
package com.qihoo.gamecenter.sdk.suspend.check;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.suspend.common.Logger;

import java.util.List;
import java.util.TimerTask;

/**
 * 顶层Activity探测器
 */
public class TopActivityScanner extends TimerTask {
    private final Handler target;
    private final Context context;
    /**
     * The top package read at the start of the latest unlocked tick; it is copied into each
     * ScanResult.
     */
    private String lastPackage = "";
    private String reportedPackage = null;
    private Message message = null;
    private boolean pending = false;
    /**
     * The millisecond string of the latest posted message; completeTask clears pending only for a
     * result carrying this exact value.
     */
    private String taskTimestamp = "";
    /**
     * Counts the show messages posted since the last not-in-game tick.
     */
    int sentCount = 0;
    boolean hasSent = false;//标志第一次执行

    private ScanResult task = null;
    private ActivityManager activityManager = null;

    private ComponentName topComponent = null;
    private String topPackage = null;
    /**
     * Reads the package of the top activity of the most recent task. On any failure it logs and
     * returns the value from the last successful read, which is null before the first one.
     */
    public String getTopPackage() {
        try {
            activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
            topComponent = activityManager.getRunningTasks(1)
                .get(0).topActivity;
            topPackage = topComponent.getPackageName();

        } catch (Exception e) {
            Logger.logError("QLocalScanGameRunnable", e);
        }
        return topPackage;
    }

    public TopActivityScanner(Handler target , Context context) {
        this.target = target;
        this.context = context;
    }

    /**
     * A stale result, whose timestamp differs from the latest message's, leaves pending set.
     */
    public void completeTask(ScanResult result) {
        if (result == null || TextUtils.isEmpty(result.getTimestamp())) {
            return;
        }
        if (result.getTimestamp().equals(taskTimestamp)) {
            this.pending = false;
        }
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Keeps pending set after the menu is shown, so no further show messages are posted until
     * setPending(false) or a not-in-game tick.
     */
    public void scheduleTask(ScanResult task) {
        if (task == null || TextUtils.isEmpty(task.getTimestamp())) {
            return;
        }
        this.task = task;
        pending = true;
    }
    /**
     * True only when the top task's package is this app's own and its top activity meets three
     * conditions. It is none of the listed SDK, payment or personal-centre activities. Its class
     * name is not in the trusted set. Its name does not contain the listed payment package prefix.
     */
    public boolean isGameForeground() {
        Context context = this.context;
        if (context == null) {
            return false;
        }

        ActivityManager amr = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = amr.getRunningTasks(1);
        ActivityManager.RunningTaskInfo info = runningTaskInfos.get(0);

        ComponentName componentName = info.topActivity;
        String packageName = componentName.getPackageName();
        String topActivity = componentName.getClassName();

        return (context.getPackageName().equals(packageName ) &&
                !"com.qihoo.gamecenter.sdk.activity.ContainerActivity".equals(topActivity) &&
        !"com.qihoopay.insdk.activity.ContainerActivity".equals(topActivity) &&
        !"com.alipay.sdk.app.H5PayActivity".equals(topActivity) &&
        !"com.zentero.qcoinpay.QcoinActivity".equals(topActivity) &&
        !"com.qihoo.gamecenter.sdk.suspend.personal.PersonalActivity".equals(topActivity) &&
        !AppCheckManager.getInstance().isTrustedPackage(topActivity) &&
        !topActivity.contains("com.zentero.qcoinpay."));
    }

    /**
     * 周期扫描顶层Activity，按当前是否处于游戏界面发送显示或隐藏浮标的消息。
     */
    @Override
    public void run() {
        try {
            boolean lockScreen = false;
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (mKeyguardManager != null && mKeyguardManager.inKeyguardRestrictedInputMode()) {
                lockScreen = true;
            }

            // While the keyguard is up no scan is made. The tick only sleeps, 3 s if a show is
            // pending and 15 s otherwise, which under fixed-delay scheduling stretches the
            // interval between ticks.
            if (lockScreen) {
                try {
                    if (pending) {
                        Thread.sleep(3000);
                    } else {
                        Thread.sleep(15000);
                    }
                } catch (InterruptedException e) {
                    Logger.logMessage("QLocalScanGameRunnable", e.toString());
                    return;
                }
                Logger.logMessage("QLocalScanGameRunnable", "执行锁屏时的任务！");
            } else {
                lastPackage = getTopPackage();

                if (isGameForeground()) {
                    // 检查当前是否在游戏中
                    if (!pending && sentCount <= 8) {//发完后还要等一段时间，等待点击
                        if (!pending) {
                            hasSent = true;
                        }
                        message = new Message();
                        message.obj = lastPackage;
                        message.what = 1;
                        // Set before sending, so the next tick does not post again while the float
                        // manager handles this message.
                        pending = true;
                        taskTimestamp = System.currentTimeMillis() + "";
                        task = new ScanResult();
                        task.setPackageName(lastPackage);
                        task.setTimestamp(taskTimestamp);
                        message.obj = task;
                        target.sendMessage(message);
                        sentCount ++;
                        try {
                            // Sleeping on the timer thread delays the next tick by 3 s on top of
                            // the 1 s period.
                            Thread.sleep(3000);
                        } catch (Exception e) {
                            Logger.logError("QLocalScanGameRunnable", e);
                        }
                    }
                } else {
                    // 不在游戏界面，通知隐藏浮标

                    message = new Message();
                    // Sent on every tick while away from the game, not only on the transition.
                    // Each one makes the float manager reset; here it clears pending and returns
                    // sentCount to 0.
                    message.what = 2;
                    pending = false;
                    taskTimestamp = System.currentTimeMillis() + "";
                    task = new ScanResult();
                    task.setPackageName(lastPackage);
                    task.setTimestamp(taskTimestamp);
                    message.obj = task;
                    sentCount = 0;
                    target.sendMessage(message);
                    reportedPackage = lastPackage;
                }

            }
        } catch (Exception e) {
            // Catching here keeps the Timer alive, because an exception escaping run would cancel
            // the Timer; a failure such as an empty task list only ends this tick.
            Logger.logError("QLocalScanGameRunnable", e);
        }
    }

}
