package com.torberio.game.proxy.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.torberio.game.proxy.qihoo.listener.QihooLoginListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Accounts;

@RunWith(StandInTestRunner.class)
public class QihooPlatformTest {

    @Test
    public void base16Decode() throws Exception {
        assertEquals("{\"username\":\"小明\"}",
                QihooPlatform.getBase16Decode("7b22757365726e616d65223a22e5b08fe6988e227d"));
    }

    @Test
    public void pushCallsReachThePushClient() {
        Application app = RuntimeEnvironment.getApplication();
        QihooPlatform.push_init(app);
        QihooPlatform.push_setAlias(app, "player-7");
        QihooPlatform.push_setTags(app, new HashSet<String>(Arrays.asList("vip", "guild")));

        SharedPreferences push = app.getSharedPreferences("qihoo_push", Context.MODE_PRIVATE);
        assertTrue(push.getBoolean("started", false));
        assertEquals("player-7", push.getString("alias", null));
        assertEquals(new HashSet<String>(Arrays.asList("vip", "guild")), push.getStringSet("tags", null));
    }

    @Test
    public void userInfoThatTheGameProxyRefusesIsAnsweredNull() throws Exception {
        Accounts.register("platform_dan", "dan-pw");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> answers = new ArrayList<Object>();
        QihooPlatform.init(game);
        QihooPlatform.login(false, game, new QihooLoginListener() {
            @Override
            public void loginSuccess(String accessToken) {
                answers.add(accessToken);
            }

            @Override
            public void LoginFail(String errMsg) {
                answers.add(errMsg);
            }
        });
        View page = Robolectric.buildActivity(ContainerActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        LoginTestSupport.find(page, EditText.class).get(0).setText("platform_dan");
        LoginTestSupport.find(page, EditText.class).get(1).setText("dan-pw");
        LoginTestSupport.find(page, Button.class).get(0).performClick();
        StandInTestRunner.idleUntil(() -> answers.size() == 1);

        Accounts.setExpiresIn((String) answers.get(0), 0);
        QihooPlatform.getUserInfo(user -> answers.add(user));
        StandInTestRunner.idleUntil(() -> answers.size() == 2);
        assertNull(answers.get(1));
    }
}
