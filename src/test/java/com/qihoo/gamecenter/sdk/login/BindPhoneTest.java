package com.qihoo.gamecenter.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.Accounts;

@RunWith(StandInTestRunner.class)
public class BindPhoneTest {
    private final List<String> answers = new ArrayList<String>();

    @Test
    public void bindPhoneWithTheSmsCodeAfterAWrongCodeIsRefused() throws Exception {
        Accounts.Account account = Accounts.register("bindphone_carol", "carol-pw");
        LoginTestSupport.signIn("bindphone_carol", "carol-pw");
        ContainerActivity page = LoginTestSupport.open(new Intent(), 261, answers);
        View root = page.getWindow().getDecorView();
        final List<EditText> fields = LoginTestSupport.find(root, EditText.class);
        List<Button> buttons = LoginTestSupport.find(root, Button.class);

        fields.get(0).setText("13800138000");
        buttons.get(0).performClick();
        StandInTestRunner.idleUntil(() -> fields.get(1).isShown());
        String code = AccountApi.smsCode("13800138000");

        fields.get(1).setText(code + "0");
        buttons.get(1).performClick();
        StandInTestRunner.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountApi.phone(account.qid));
        assertFalse(page.isFinishing());

        fields.get(1).setText(code);
        buttons.get(1).performClick();
        StandInTestRunner.idleUntil(() -> !answers.isEmpty());
        assertEquals("13800138000", new JSONObject(answers.get(0)).getString("phone"));
        assertEquals("13800138000", AccountApi.phone(account.qid));
        assertTrue(page.isFinishing());
    }

    @Test
    public void goingBackSkipsBinding() throws Exception {
        Accounts.register("bindphone_dave", "dave-pw");
        LoginTestSupport.signIn("bindphone_dave", "dave-pw");
        ContainerActivity page = LoginTestSupport.open(new Intent(), 2054, answers);

        page.onBackPressed();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertTrue(page.isFinishing());
        assertTrue(page.getSharedPreferences("qihoo_bind_phone", Context.MODE_PRIVATE)
                .getBoolean("bindphone_dave.skipped", false));
    }
}
