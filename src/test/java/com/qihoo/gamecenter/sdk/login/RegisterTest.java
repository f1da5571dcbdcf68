package com.qihoo.gamecenter.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.RegisterApi;

@RunWith(StandInTestRunner.class)
public class RegisterTest {
    private final List<String> answers = new ArrayList<String>();

    /**
     * Fills the page's two fields and presses its button
     */
    private void submit(ContainerActivity page, String first, String second) {
        View root = page.getWindow().getDecorView();
        List<EditText> fields = LoginTestSupport.find(root, EditText.class);
        fields.get(0).setText(first);
        fields.get(1).setText(second);
        LoginTestSupport.find(root, Button.class).get(0).performClick();
    }

    private void awaitToast() throws Exception {
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    @Test
    public void quickRegistrationAnswersTheAccountWhichThenSignsIn() throws Exception {
        ContainerActivity page = LoginTestSupport.open(new Intent(), 259, answers);
        submit(page, "reg_carol", "carol-pw");
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });

        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals(0, answer.getInt("errno"));
        assertEquals("reg_carol", answer.getJSONObject("data").getString("username"));
        assertTrue(page.isFinishing());
        assertEquals(0, LoginTestSupport.signIn("reg_carol", "carol-pw").getInt("errno"));
    }

    @Test
    public void takenNameIsRefusedThenBackCancels() throws Exception {
        Accounts.register("reg_dave", "dave-pw");
        ContainerActivity page = LoginTestSupport.open(new Intent(), 259, answers);
        submit(page, "reg_dave", "other-pw");
        awaitToast();
        assertEquals("帐号已被注册", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());

        page.onBackPressed();
        assertEquals(-1, new JSONObject(answers.get(0)).getInt("errno"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void realNameOfTheSignedInUserNeedsAValidIdCard() throws Exception {
        Accounts.Account account = Accounts.register("reg_erin", "erin-pw");
        LoginTestSupport.signIn("reg_erin", "erin-pw");
        final ContainerActivity page = LoginTestSupport.open(new Intent(), 260, answers);
        submit(page, "张三", "110105194912310021");
        awaitToast();
        assertEquals("身份证号码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        submit(page, "张三", "11010519491231002X");
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals("张三", RegisterApi.realName(account.qid));
    }

    @Test
    public void realNameIsRefusedWithoutALoggedInUser() {
        LoginSession.setAccessToken(null);
        ContainerActivity page = LoginTestSupport.open(new Intent(), 260, answers);
        assertEquals("请登录后使用此功能", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(Collections.singletonList((String) null), answers);
    }
}
