package com.qihoo.gamecenter.sdk.support.systemmessage;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.support.systemmessage.task.GetRecentSysMsgTask;
import com.qihoo.gamecenter.sdk.support.task.UserConfigTask;

/**
 * 悬浮窗的系统消息提醒: 登录后按用户配置 (消息开关, 间隔) 定时取最新系统消息, 把有无未读的系统消息、
 * 客服消息广播给悬浮窗 (action_receive_new_* / action_no_new_*, 带 packagename);
 * 系统消息页打开时不提醒, 关闭时立即重新取
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean visible = true;
    private int interval;
    // the fetch on its way (config or messages): stopping or polling anew cancels it, so one chain polls
    private AsyncTask pending;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            pending = new GetRecentSysMsgTask(context, new BaseTask.TaskCallback() {
                @Override
                public void onResult(int code, String message, Object content) {
                    if (!started) {
                        return;
                    }
                    if (content != null && visible) {
                        notifyFloatWindow((GetRecentSysMsgTask.RecentSysMsgResult) content);
                    }
                    handler.postDelayed(poll, interval);
                }
            }).execute(SdkSession.getUserId());
        }
    };

    private FloatWindowManager(Context context) {
        this.context = context;
    }

    public static synchronized FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        stop();
        pending = new UserConfigTask(context, new BaseTask.TaskCallback() {
            @Override
            public void onResult(int code, String message, Object content) {
                UserConfigTask.UserConfig config = content == null ? new UserConfigTask.UserConfig() : (UserConfigTask.UserConfig) content;
                interval = config.getMessageMinInterval();
                started = config.isShowMessage();
                if (started) {
                    poll.run();
                }
            }
        }).execute(SdkSession.getUserId());
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(poll);
        if (pending != null) {
            pending.cancel(false);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible && started) {
            handler.removeCallbacks(poll);
            pending.cancel(false);
            poll.run();
        }
    }

    private void notifyFloatWindow(GetRecentSysMsgTask.RecentSysMsgResult result) {
        boolean unread = false;
        for (Object msg : result.getMsgs()) {
            unread |= !((SysMessage) msg).read;
        }
        broadcast(unread ? "action_receive_new_system_message" : "action_no_new_system_message");
        broadcast(result.isNewCustomerService() ? "action_receive_new_service_message" : "action_no_new_service_message");
    }

    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action).putExtra("packagename", context.getPackageName()));
    }
}
