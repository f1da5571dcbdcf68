package com.qihoo.gamecenter.sdk.social.plugin.modules;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.social.plugin.utils.PrivacySetter;
import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 531 社交首页：隐私开关 (读取通讯录、邀请中带昵称，改动后同步到服务器)，进入游戏好友 (527) 和邀请好友 (526)
 */
public class SocialModulePage extends PlainPage {

    public SocialModulePage() {
        super("好友");
    }

    @Override
    protected void addViews() {
        final PrivacySetter privacy = PrivacySetter.getInstance();
        addSwitch("允许读取通讯录", privacy.isAccessContacts(activity), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                privacy.setAccessContacts(activity, checked);
                privacy.syncSettings(activity);
            }
        });
        addSwitch("邀请中带上我的昵称", privacy.isAddNickToInviteMsg(activity), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                privacy.setAddNickToInviteMsg(activity, checked);
                privacy.syncSettings(activity);
            }
        });
        addPageButton("游戏好友", 527);
        addPageButton("邀请好友", 526);
    }

    private void addSwitch(String label, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = new CheckBox(activity);
        box.setText(label);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(listener);
        layout.addView(box);
    }

    private void addPageButton(String label, final int functionCode) {
        addButton(label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUtils.dispatch(activity, new Intent(intent).putExtra("function_code", functionCode), null);
            }
        });
    }
}
