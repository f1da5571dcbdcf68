package com.qihoo.gamecenter.sdk.social.plugin.modules;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.social.plugin.utils.PrivacySetter;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialPage;

/**
 * 531 社交首页：隐私开关 (读取通讯录、邀请短信带昵称，改动后同步到服务器)，进入游戏好友 (527) 和邀请好友 (526)
 */
public class SocialModulePage extends SocialPage {

    @Override
    protected View createView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final PrivacySetter privacy = PrivacySetter.getInstance();

        CheckBox contacts = new CheckBox(activity);
        contacts.setText("允许读取通讯录");
        contacts.setChecked(privacy.isAccessContacts(activity));
        contacts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                privacy.setAccessContacts(activity, checked);
                privacy.syncSettings(activity);
            }
        });
        layout.addView(contacts);

        CheckBox nick = new CheckBox(activity);
        nick.setText("邀请中带上我的昵称");
        nick.setChecked(privacy.isAddNickToInviteMsg(activity));
        nick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                privacy.setAddNickToInviteMsg(activity, checked);
                privacy.syncSettings(activity);
            }
        });
        layout.addView(nick);

        layout.addView(button("游戏好友", 527));
        layout.addView(button("邀请好友", 526));
        return layout;
    }

    private Button button(String text, final int functionCode) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(functionCode);
            }
        });
        return button;
    }
}
