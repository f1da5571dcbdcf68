package com.qihoo.gamecenter.sdk.suspend.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.suspend.data.local.ImageDiskCache;
import com.qihoo.gamecenter.sdk.suspend.data.local.ImageLoader;
import com.qihoo.gamecenter.sdk.suspend.task.ProfileListener;
import com.qihoo.gamecenter.sdk.suspend.task.ProfileTask;
import com.qihoo.gamecenter.sdk.suspend.task.model.Benefit;
import com.qihoo.gamecenter.sdk.suspend.task.model.ProfileInfo;
import com.qihoo.gamecenter.sdk.suspend.task.model.UserInfo;

/**
 * 悬浮窗“福利”页 (2081)：个人信息接口 (ProfileTask) 返回的用户和游戏的福利
 */
public class PersonalPage implements Dispatcher.PluginEntry {
    private Activity activity;
    private LinearLayout page;

    @Override
    public void run(PluginContext pluginContext, Intent data) {
        activity = (Activity) pluginContext;
        page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(page);
        activity.setContentView(scroll);
        ((ActivityHost) activity).setActivityControl(new BaseActivityControl(pluginContext));
        ImageDiskCache.init(activity);
        new ProfileTask(activity, new ProfileListener() {
            @Override
            public void onProfileResult(ProfileInfo profileInfo) {
                show(profileInfo);
            }
        }).requestProfile(activity.getPackageName(), CommonUtils.getAppKey(activity));
    }

    private void show(ProfileInfo profileInfo) {
        if (profileInfo.getType() != 0) {
            addText("网络环境不通，请检查后重试");
            return;
        }
        UserInfo user = profileInfo.getUser();
        if (user != null) {
            addImage(user.getAvatar(), false);
            addText(user.getNick());
            addText(user.getWordScore());
            addText(user.getWordInvite());
        }
        for (int i = 0; profileInfo.getBenefits() != null && i < profileInfo.getBenefits().size(); i++) {
            Benefit benefit = (Benefit) profileInfo.getBenefits().get(i);
            addImage(benefit.getIcon(), true);
            addText(benefit.getTitle());
            addText(benefit.getContent());
        }
    }

    private void addText(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        page.addView(view);
    }

    private void addImage(String url, boolean small) {
        ImageView view = new ImageView(activity);
        int size = CommonUtils.dipToPx(activity, small ? 32 : 64);
        page.addView(view, new LinearLayout.LayoutParams(size, size));
        ImageLoader.getInstance(activity.getApplicationContext()).display(url, view, small);
    }
}
