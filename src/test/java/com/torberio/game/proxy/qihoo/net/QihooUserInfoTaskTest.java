package com.torberio.game.proxy.qihoo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.torberio.game.proxy.qihoo.listener.QihooDoAfter;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.Accounts;

@RunWith(StandInTestRunner.class)
public class QihooUserInfoTaskTest {
    private final String[] outcome = new String[2];

    private void fetch(String accessToken) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new QihooUserInfoTask(activity).fetchDataAndDo(Collections.singletonMap("access_token", accessToken),
                new QihooDoAfter<String>() {
                    @Override
                    public void afterSuccess(String result) {
                        outcome[0] = result;
                    }

                    @Override
                    public void afterFailed(String errMsg, Exception cause) {
                        outcome[1] = errMsg;
                    }
                });
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcome[0] != null || outcome[1] != null;
            }
        });
    }

    @Test
    public void userOfAnIssuedTokenOverHttps() throws Exception {
        Accounts.Account account = Accounts.register("proxy_user", "secret1");
        fetch(Accounts.signIn("proxy_user", "secret1"));

        assertNotNull(outcome[1], outcome[0]);
        JSONObject user = new JSONObject(outcome[0]);
        assertEquals(account.qid, user.getString("channel_user_id"));
        assertEquals("xm_" + account.qid, user.getString("user_id"));
    }

    @Test
    public void refusedTokenReachesAfterFailed() throws Exception {
        fetch("not-issued");
        assertEquals("error when download", outcome[1]);
    }
}
