package com.qihoo.gamecenter.sdk.suspend.remote;

import android.content.Context;
import android.os.RemoteException;

/**
 * 原先远程悬浮窗服务的调用；现在与游戏在同一进程，标记存在 SharedPreferences 里
 */
public class RemoteServiceProxy {

    /**
     * “福利”一项是否有新内容 (点开后清除)
     */
    public static void setPersonalFlag(Context context, String packageName, boolean flag) throws RemoteException {
        context.getSharedPreferences("float_message", Context.MODE_PRIVATE).edit()
                .putBoolean("personal_" + packageName, flag).commit();
    }
}
