/*
 * Owns the Timer that runs a TopActivityScanner once per second, and forwards the float manager's
 * pending-flag calls to that scanner. start creates the scanner and timer only when no scanner
 * exists. stop cancels both and drops them, so a later start builds a new scanner, since a
 * cancelled TimerTask cannot be scheduled again. While no scanner exists, the forwarding methods
 * do nothing and getCurrentPackage returns null.
 */
package com.qihoo.gamecenter.sdk.suspend.check;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 顶层Activity扫描器(附调度器)
 */
public class FloatScheduler {

    private final Context context;
    private final Handler handler;

    private TopActivityScanner task;
    private ScheduledExecutorService executor;
    private Timer timer;

    public FloatScheduler(Context context , Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void start() {
        if (task == null) {
             if (task == null) {
                 task = new TopActivityScanner(handler , context);
             }
            new Thread(new Runnable() {
                public void run() {
                    // Timer.schedule with a period uses fixed-delay timing, so sleeps inside the
                    // scanner's run push later runs back instead of causing catch-up runs.
                    timer = new Timer();
                    //每秒钟扫描1次，如果当前打开的是游戏程序则发送通知显示浮标。
                    timer.schedule(task, 0L, 1000L);
                }

            }).start();
        }
    }

    public void dispatchTask(ScanResult result) {
        if(task != null) {
            task.completeTask(result);
        }
    }

    public void setPending(boolean pending) {
        if(task != null) {
            task.setPending(pending);
        }
    }

    public String getCurrentPackage() {
        if(task != null) {
            return task.getTopPackage();
        } else return null;
    }

    public void scheduleTask(ScanResult result) {
        if(task != null) {
            task.scheduleTask(result);
        }
    }

    public void stop() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (task != null) {
            task.cancel();
        }
        task = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }
}
