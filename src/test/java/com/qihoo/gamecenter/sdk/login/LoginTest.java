package com.qihoo.gamecenter.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.torberio.game.proxy.XMUtils;
import com.torberio.game.proxy.qihoo.QihooPlatform;
import com.torberio.game.proxy.qihoo.bean.QihooUserInfo;
import com.torberio.game.proxy.qihoo.listener.QihooLoginListener;
import com.torberio.game.proxy.qihoo.listener.QihooUserInfoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;

@RunWith(StandInTestRunner.class)
public class LoginTest {
    private final List<String> answers = new ArrayList<String>();

    /**
     * The game calls login; returns the login page that Matrix opened
     */
    private ContainerActivity openLoginPage() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        QihooPlatform.init(game);
        QihooPlatform.login(false, game, new QihooLoginListener() {
            @Override
            public void loginSuccess(String accessToken) {
                answers.add("ok " + accessToken);
            }

            @Override
            public void LoginFail(String errMsg) {
                answers.add("fail " + errMsg);
            }
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    private void signIn(ContainerActivity page, String account, String password) throws Exception {
        View root = page.getWindow().getDecorView();
        List<EditText> fields = LoginTestSupport.find(root, EditText.class);
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        LoginTestSupport.find(root, Button.class).get(0).performClick();
    }

    private void awaitAnswer() throws Exception {
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
    }

    @Test
    public void signInWithAccountAndPassword() throws Exception {
        Accounts.Account account = Accounts.register("login_alice", "alice-pw");
        ContainerActivity page = openLoginPage();
        signIn(page, "login_alice", "alice-pw");
        awaitAnswer();

        assertTrue(answers.get(0), answers.get(0).startsWith("ok "));
        String token = answers.get(0).substring(3);
        assertEquals(account, Accounts.byToken(token));
        assertEquals(token, LoginSession.getAccessToken());
        assertEquals(account.qid, SdkSession.getUserId());
        assertEquals("login_alice", LoginSession.getAccount());
        assertTrue(page.isFinishing());
    }

    @Test
    public void gameProxyUserAfterLoginIsKeptForPay() throws Exception {
        Accounts.Account account = Accounts.register("login_carl", "carl-pw");
        signIn(openLoginPage(), "login_carl", "carl-pw");
        awaitAnswer();
        final QihooUserInfo[] user = new QihooUserInfo[1];
        QihooPlatform.getUserInfo(new QihooUserInfoListener() {
            @Override
            public void onGotUserInfo(QihooUserInfo qihooUserInfo) {
                user[0] = qihooUserInfo;
            }
        });
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });

        assertSame(user[0], XMUtils.getLoginedUser());
        assertEquals(account.qid, user[0].getChannelUserId());
        assertEquals("{\"username\":\"login_carl\"}", QihooPlatform.getBase16Decode(user[0].getToken()));
    }

    @Test
    public void wrongPasswordIsRefusedByTheServerThenCancel() throws Exception {
        Accounts.register("login_bob", "bob-pw");
        ContainerActivity page = openLoginPage();
        signIn(page, "login_bob", "wrong");
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());

        page.onBackPressed();
        assertEquals("fail 360 user login cancelled!", answers.get(0));
        assertTrue(page.isFinishing());
    }
}
