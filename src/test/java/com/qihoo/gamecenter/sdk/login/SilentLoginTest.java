package com.qihoo.gamecenter.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.login.plugin.social.UseLocalTokenLogin4Social;
import com.qihoo.gamecenter.sdk.login.plugin.util.OfflineMode;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Accounts;

/**
 * Logging in again with what this device stored: silent login (257 through Matrix.execute),
 * re-login with a stored token, and offline login
 */
@RunWith(StandInTestRunner.class)
public class SilentLoginTest {
    private final List<String> answers = new ArrayList<String>();

    @After
    public void leaveOfflineMode() {
        OfflineMode.reset();
    }

    /**
     * The game runs 257 through Matrix.execute; returns the game's activity
     */
    private Activity executeSilentLogin(Intent extras) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Matrix.init(game);
        Matrix.execute(game, new Intent(extras).putExtra("function_code", 257), new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                answers.add(data);
            }
        });
        return game;
    }

    private void awaitAnswer() throws Exception {
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
    }

    /**
     * The page that the game's activity was asked to open, created
     */
    private ContainerActivity awaitPage(final Activity game) throws Exception {
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        return Robolectric.buildActivity(ContainerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static String storedToken(JSONObject loginResult) {
        return loginResult.optJSONObject("data").optString("access_token");
    }

    @Test
    public void silentLoginWithTheStoredAccount() throws Exception {
        Accounts.Account account = Accounts.register("silent_dave", "dave-pw");
        String token = storedToken(LoginTestSupport.signIn("silent_dave", "dave-pw"));
        SdkSession.setUserId(null);
        SdkSession.setAccessToken(null);

        executeSilentLogin(new Intent());
        awaitAnswer();
        JSONObject result = new JSONObject(answers.get(0));
        assertEquals(0, result.getInt("errno"));
        assertEquals(token, storedToken(result));
        assertEquals(account.qid, SdkSession.getUserId());
        assertEquals(token, SdkSession.getAccessToken());
    }

    @Test
    public void failedSilentLoginOpensTheLoginPage() throws Exception {
        Accounts.register("silent_erin", "erin-pw");
        Accounts.setExpiresIn(storedToken(LoginTestSupport.signIn("silent_erin", "erin-pw")), 0);

        executeSilentLogin(new Intent());
        awaitAnswer();
        assertEquals(-1, new JSONObject(answers.get(0)).getInt("errno"));

        answers.clear();
        ContainerActivity page = awaitPage(executeSilentLogin(new Intent().putExtra("show_dlg_on_failed_autologin", true)));
        assertEquals(257, page.getIntent().getIntExtra("function_code", 0));
        assertFalse(page.getIntent().getBooleanExtra("try_auto_login", true));
        page.onBackPressed();
        assertEquals(-1, new JSONObject(answers.get(0)).getInt("error_code"));
    }

    @Test
    public void storedTokenKeptOnlyWhileItHasTwoHoursLeft() throws Exception {
        Accounts.register("silent_fay", "fay-pw");
        String token = storedToken(LoginTestSupport.signIn("silent_fay", "fay-pw"));
        final Object[] outcome = new Object[2];
        UseLocalTokenLogin4Social.LocalTokenListener listener = new UseLocalTokenLogin4Social.LocalTokenListener() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                outcome[0] = success;
                outcome[1] = result;
            }
        };
        Callable<Boolean> answered = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcome[0] != null;
            }
        };

        Accounts.setExpiresIn(token, 7300);
        new UseLocalTokenLogin4Social().login(RuntimeEnvironment.getApplication(), "silent_fay", listener);
        StandInTestRunner.idleUntil(answered);
        assertTrue((Boolean) outcome[0]);
        JSONObject data = ((JSONObject) outcome[1]).getJSONObject("data");
        assertTrue(data.getLong("expires_in") > 7200);
        assertEquals(0, data.getJSONObject("user_login_res").getInt("errno"));

        outcome[0] = null;
        Accounts.setExpiresIn(token, 3600);
        new UseLocalTokenLogin4Social().login(RuntimeEnvironment.getApplication(), "silent_fay", listener);
        StandInTestRunner.idleUntil(answered);
        assertFalse((Boolean) outcome[0]);
        assertNull(outcome[1]);
    }

    @Test
    public void offlineLoginWithoutNetworkAnd258Refused() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        awaitPage(executeSilentLogin(new Intent().putExtra("support_offline", true)
                .putExtra("show_dlg_on_failed_autologin", true)));
        awaitAnswer();
        JSONObject offline = new JSONObject(answers.get(0));
        assertEquals(1, offline.getInt("errno"));
        assertEquals("offline", offline.getJSONObject("data").getString("mode"));

        answers.clear();
        LoginTestSupport.open(new Intent(), 258, answers);
        awaitAnswer();
        assertEquals("not support in offline mode", new JSONObject(answers.get(0)).getString("errmsg"));
    }
}
