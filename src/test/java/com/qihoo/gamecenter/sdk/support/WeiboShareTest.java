package com.qihoo.gamecenter.sdk.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.Accounts;
import standin.SinaWeibo;

@RunWith(StandInTestRunner.class)
public class WeiboShareTest {
    private final List<String> answers = new ArrayList<String>();

    @Test
    public void shareOpensTheBindPageFirstThenSharesTextAndPictureAndRefusesAnEmptyText() throws Exception {
        Accounts.Account account = Accounts.register("weibo_erin", "erin-pw");
        LoginTestSupport.signIn("weibo_erin", "erin-pw");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(game.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        out.close();

        share(game, "今天通关了", picture.getPath());
        StandInTestRunner.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent bind = shadowOf(game).getNextStartedActivity();
        assertEquals(2071, bind.getIntExtra("function_code", 0));
        ContainerActivity page = SupportTestSupport.open(bind);
        confirmInWebPage(LoginTestSupport.find(page.getWindow().getDecorView(), WebView.class).get(0));
        assertTrue(page.isFinishing());
        StandInTestRunner.idleUntil(() -> !answers.isEmpty());
        assertEquals(1, new JSONObject(answers.get(0)).getJSONObject("data").getInt("status"));
        assertEquals("今天通关了", SinaWeibo.posts(account.qid).get(0).text);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}, SinaWeibo.posts(account.qid).get(0).picture);

        share(game, "", null);
        StandInTestRunner.idleUntil(() -> answers.size() == 2);
        assertEquals(-1, new JSONObject(answers.get(1)).getInt("errno"));
        assertEquals(1, SinaWeibo.posts(account.qid).size());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    private void share(Activity game, String text, String picture) {
        Intent intent = new Intent().putExtra("weibo_content", text).putExtra("weibo_content_pic", picture);
        Matrix.execute(game, intent.putExtra("function_code", 519), new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                answers.add(data);
            }
        });
    }

    /**
     * The user confirms on the bind page: its form is posted, and the page follows the redirect
     */
    private static void confirmInWebPage(WebView view) throws Exception {
        HttpURLConnection form = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().close();
        String next = form.getHeaderField("Location");
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next);
    }
}
