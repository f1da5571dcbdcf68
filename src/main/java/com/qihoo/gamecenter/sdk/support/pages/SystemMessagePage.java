package com.qihoo.gamecenter.sdk.support.pages;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.support.systemmessage.FloatWindowManager;
import com.qihoo.gamecenter.sdk.support.systemmessage.SysMessage;
import com.qihoo.gamecenter.sdk.support.systemmessage.task.GetSysMsgListTask;
import com.qihoo.gamecenter.sdk.support.systemmessage.task.SetSysMsgReadedTask;
import com.qihoo.gamecenter.sdk.support.util.SupportUtils;

/**
 * 功能 2057: 系统消息列表, 一页页往前翻 ("更多"), 看到的未读消息报给服务器为已读;
 * 关闭时恢复悬浮窗的消息提醒 (打开时由分派者隐藏)
 */
public class SystemMessagePage extends PlainPage {
    private LinearLayout list;
    private Button more;
    private String lastMsgId;

    public SystemMessagePage() {
        super("系统消息");
    }

    @Override
    protected void addViews() {
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list);
        more = addButton("更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        more.setVisibility(View.GONE);
        load();
    }

    private void load() {
        if (!SupportUtils.showNetworkTip(activity, "网络不可用, 请检查网络")) {
            return;
        }
        new GetSysMsgListTask(activity, new BaseTask.TaskCallback() {
            @Override
            public void onResult(int code, String message, Object content) {
                if (content != null) {
                    show((GetSysMsgListTask.SysMsgListResult) content);
                }
            }
        }).execute(SdkSession.getUserId(), lastMsgId, "0");
    }

    private void show(GetSysMsgListTask.SysMsgListResult result) {
        for (Object entry : result.getMsgs()) {
            SysMessage msg = (SysMessage) entry;
            addText(list, msg.title + "\n" + msg.content);
        }
        if (result.getLastMsgId() != null) {
            lastMsgId = result.getLastMsgId();
        }
        more.setVisibility(result.isHasMore() ? View.VISIBLE : View.GONE);
        if (result.getUnreadCount() > 0) {
            new SetSysMsgReadedTask(activity, null).execute(SdkSession.getUserId(), TextUtils.join(",", result.getUnreadIds()));
        }
    }

    @Override
    protected void close(String result) {
        FloatWindowManager.getInstance(activity).setVisible(true);
        super.close(result);
    }
}
