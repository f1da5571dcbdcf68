package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.invitefriend.layer;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 529 邀请好友：输入手机号发邀请短信，不输入则取一条邀请语 (517)；结果交回调用方
 */
public class InviteFriendLayer extends PlainPage {

    public InviteFriendLayer() {
        super("邀请好友");
    }

    @Override
    protected void addViews() {
        final EditText phone = new EditText(activity);
        phone.setHint("好友的手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(phone);
        addButton("邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite(phone.getText().toString().trim());
            }
        });
    }

    protected void invite(String phone) {
        Intent invite = new Intent(intent).putExtra("function_code", 517);
        if (!TextUtils.isEmpty(phone)) {
            invite.putExtra("phone", phone);
        }
        Matrix.execute(activity, invite, new IDispatcherCallback() {
            @Override
            public void onFinished(String result) {
                close(result);
            }
        });
    }
}
