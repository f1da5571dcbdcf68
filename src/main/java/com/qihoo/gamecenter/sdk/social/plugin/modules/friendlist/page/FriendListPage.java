package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.page;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialPage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 527 游戏好友列表 (由 514 取得)
 */
public class FriendListPage extends SocialPage {

    @Override
    protected View createView() {
        final LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(activity);
        title.setText("游戏好友");
        list.addView(title);
        Matrix.execute(activity, new Intent(data).putExtra("function_code", 514), new IDispatcherCallback() {
            @Override
            public void onFinished(String result) {
                try {
                    JSONArray friends = new JSONObject(result).getJSONObject("data").getJSONArray("friends");
                    for (int i = 0; i < friends.length(); i++) {
                        TextView friend = new TextView(activity);
                        friend.setText(friends.getJSONObject(i).optString("nick"));
                        list.addView(friend);
                    }
                } catch (Exception e) {
                    title.setText("游戏好友 (获取失败)");
                }
            }
        });
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        return scroll;
    }
}
