package com.qihoo.gamecenter.sdk.support.pages;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 功能 2068: 悬浮窗菜单的 "加速": 结束后台进程, 显示结束了几个和可用内存
 */
public class SpeedUpPage extends PlainPage {

    public SpeedUpPage() {
        super("加速");
    }

    @Override
    protected void addViews() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        int count = 0;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                    && !process.processName.equals(activity.getPackageName())) {
                for (String pkg : process.pkgList) {
                    am.killBackgroundProcesses(pkg);
                }
                count++;
            }
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memory);
        addText("已结束 " + count + " 个后台进程, 可用内存 " + memory.availMem / 1048576 + "MB");
    }
}
