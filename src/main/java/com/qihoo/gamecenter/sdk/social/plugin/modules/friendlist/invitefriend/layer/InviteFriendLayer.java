package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.invitefriend.layer;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialPage;

/**
 * 529 邀请好友的小浮层：输入手机号发邀请短信，不输入则取邀请语 (517)
 */
public class InviteFriendLayer extends SocialPage {

    @Override
    protected View createView() {
        LinearLayout layout = new LinearLayout(activity);
        final EditText phone = new EditText(activity);
        phone.setHint("好友的手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(phone);
        Button invite = new Button(activity);
        invite.setText("邀请");
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite(phone.getText().toString().trim());
            }
        });
        layout.addView(invite);
        return layout;
    }
}
