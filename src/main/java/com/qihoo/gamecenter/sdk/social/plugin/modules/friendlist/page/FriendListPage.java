package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.page;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 527 游戏好友列表 (由 514 取得)
 */
public class FriendListPage extends PlainPage {

    public FriendListPage() {
        super("游戏好友");
    }

    @Override
    protected void addViews() {
        Matrix.execute(activity, new Intent(intent).putExtra("function_code", 514), new IDispatcherCallback() {
            @Override
            public void onFinished(String result) {
                try {
                    JSONArray friends = new JSONObject(result).getJSONObject("data").getJSONArray("friends");
                    for (int i = 0; i < friends.length(); i++) {
                        addText(friends.getJSONObject(i).optString("nick"));
                    }
                } catch (Exception e) {
                    addText("获取好友失败");
                }
            }
        });
    }
}
