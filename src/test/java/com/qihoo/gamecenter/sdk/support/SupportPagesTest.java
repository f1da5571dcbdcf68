package com.qihoo.gamecenter.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.Button;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Accounts;

@RunWith(StandInTestRunner.class)
public class SupportPagesTest {
    private final List<String> answers = new ArrayList<String>();

    @Test
    public void antiAddictionQueryAnswersTheRealNameStatusOfTheUser() throws Exception {
        Accounts.Account bo = Accounts.register("antiaddiction_bo", "bo-pw");
        LoginTestSupport.signIn("antiaddiction_bo", "bo-pw");
        String boToken = LoginSession.getAccessToken();
        Accounts.Account account = Accounts.register("antiaddiction_jo", "jo-pw");
        LoginTestSupport.signIn("antiaddiction_jo", "jo-pw");
        Intent query = new Intent().putExtra("access_token", LoginSession.getAccessToken()).putExtra("qihoo_user_id", account.qid);
        execute(2052, query);
        StandInTestRunner.idleUntil(() -> !answers.isEmpty());
        JSONObject content = new JSONObject(answers.get(0)).getJSONObject("content");
        assertEquals(account.qid, content.getString("qid"));
        assertEquals(0, content.getInt("status"));

        // the token the game hands, not the signed-in user's
        execute(2052, new Intent().putExtra("access_token", boToken).putExtra("qihoo_user_id", bo.qid));
        StandInTestRunner.idleUntil(() -> answers.size() == 2);
        execute(2052, new Intent().putExtra("access_token", "unknown-token").putExtra("qihoo_user_id", bo.qid));
        StandInTestRunner.idleUntil(() -> answers.size() == 3);
        assertEquals(bo.qid, new JSONObject(answers.get(1)).getJSONObject("content").getString("qid"));
        assertEquals(4010, new JSONObject(answers.get(2)).getInt("error_code"));
    }

    @Test
    public void theSharePageSharesWhatItIsHandedAndAnEmptyShareIsRefused() throws Exception {
        Intent extras = new Intent().putExtra("sms", "一起来玩").putExtra("url", "http://games.example/g");
        ContainerActivity page = SupportTestSupport.open(extras, 2069, answers);
        LoginTestSupport.find(page.getWindow().getDecorView(), Button.class).get(0).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals("一起来玩 http://games.example/g", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, new JSONObject(answers.get(0)).getInt("errno"));
        assertTrue(page.isFinishing());

        execute(2070, new Intent());
        assertEquals(-1, new JSONObject(answers.get(1)).getInt("errno"));
    }

    @Test
    public void modulePagesShowTheNameAndWebPageTheyAreHanded() {
        for (int code : new int[]{2049, 2059, 2072, 2073, 2074}) {
            Intent extras = new Intent().putExtra("app_name", "游戏论坛").putExtra("url", "http://games.example/bbs")
                    .putExtra("screen_orientation", true);
            ContainerActivity page = SupportTestSupport.open(extras, code, answers);
            assertTrue(SupportTestSupport.texts(page).contains("游戏论坛"));
            WebView web = LoginTestSupport.find(page.getWindow().getDecorView(), WebView.class).get(0);
            assertEquals("http://games.example/bbs", shadowOf(web).getLastLoadedUrl());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
            page.onBackPressed();
            assertTrue(page.isFinishing());
        }
        assertEquals(5, answers.size());
        assertNull(answers.get(4));
    }

    @Test
    public void speedUpFromTheFloatMenuEndsTheBackgroundProcesses() {
        ActivityManager.RunningAppProcessInfo idle = new ActivityManager.RunningAppProcessInfo("com.example.idle", 4242,
                new String[]{"com.example.idle"});
        idle.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(List.of(idle));
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("params",
                "{\"screen_orientation\":false,\"params\":{\"sms\":\"\",\"app_name\":\"\",\"url\":\"\",\"function_code\":2068}}");
        ContainerActivity page = SupportTestSupport.open(menu);
        assertTrue(SupportTestSupport.texts(page).get(1).startsWith("已结束 1 个后台进程"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, page.getRequestedOrientation());
        assertEquals("com.example.idle", shadowOf(am).getBackgroundPackage());
    }

    private void execute(int functionCode, Intent intent) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Matrix.execute(game, intent.putExtra("function_code", functionCode), new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                answers.add(data);
            }
        });
    }
}
