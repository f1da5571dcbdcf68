package com.qihoo.gamecenter.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.common.ChannelUtils;
import com.qihoo.gamecenter.sdk.login.plugin.social.SocialUserLoginTask;
import com.qihoo.gamecenter.sdk.login.plugin.social.SocialUserLoginTaskHelper;
import com.qihoo.gamecenter.sdk.login.plugin.social.TokenCallback;
import com.qihoo.gamecenter.sdk.login.plugin.social.VerifyCodeTask;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.Accounts;
import standin.StandInServer;

/**
 * The server user login with an OAuth access token, and the captcha request
 */
@RunWith(StandInTestRunner.class)
public class SocialLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private JSONObject userLogin(String token) {
        return SocialUserLoginTaskHelper.fetchSocialLogin(app, new Intent(), token, "social_gus").json;
    }

    @Test
    public void userLoginSendsTheInviteChannelUntilTheServerTookIt() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("QHOPENSDK_CHANNEL", "qch_np_iv_friend1");
        Accounts.Account account = Accounts.register("social_gus", "gus-pw");
        String token = Accounts.issue(account);

        JSONObject first = userLogin(token);
        assertEquals(0, first.getInt("errno"));
        assertEquals("c", first.getString("server_code"));
        assertEquals(account.qid, first.getJSONObject("data").getString("qid"));
        assertEquals(1, first.getJSONObject("data").getInt("shareapp_result"));
        assertTrue(new File(app.getFilesDir(), "iv/" + app.getPackageName()).exists());

        assertEquals(0, userLogin(token).getJSONObject("data").getInt("shareapp_result"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("QHOPENSDK_CHANNEL", "360market");
        assertNull(ChannelUtils.getShareFrom(app));
    }

    private String run(final com.qihoo.gamecenter.sdk.login.plugin.social.BaseTask task) throws Exception {
        final String[] result = new String[1];
        task.executeWithCallback(new TokenCallback() {
            @Override
            public void onResult(String answer, Context context) {
                result[0] = answer;
            }
        });
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    @Test
    public void refusedTokenAnsweredInTheEnvelopeAndCaptchaFetched() throws Exception {
        JSONObject refused = new JSONObject(run(new SocialUserLoginTask(app, new Intent(), "not-issued",
                new LoginParams("social_hal", null, false))));
        assertEquals(0, refused.getInt("error_code"));
        assertEquals(4010201, refused.getJSONObject("content").getInt("errno"));

        JSONObject captcha = new JSONObject(run(new VerifyCodeTask(app, new Intent())));
        assertEquals(0, captcha.getInt("error_code"));
        assertTrue(captcha.getJSONObject("content").getString("sc").length() > 0);
        assertFalse(StandInServer.cameInClear("api.example/10/intf.php"));

        // a task started with no callback just ends
        final VerifyCodeTask plain = new VerifyCodeTask(app, new Intent());
        plain.execute();
        StandInTestRunner.idleUntil(() -> plain.getStatus() == AsyncTask.Status.FINISHED);
    }
}
