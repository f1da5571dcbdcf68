package com.qihoo.gamecenter.sdk.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.plugin.profile.view.ShowProfileDialog;
import com.qihoo.gamecenter.sdk.login.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.AccountApi;
import standin.Accounts;

@RunWith(StandInTestRunner.class)
public class ProfileTest {
    private final List<String> answers = new ArrayList<String>();

    @Test
    public void changeTheNickThenTheProfileShowsIt() throws Exception {
        Accounts.register("profile_erin", "erin-pw");
        LoginTestSupport.signIn("profile_erin", "erin-pw");
        ContainerActivity page = LoginTestSupport.open(new Intent(), 262, answers);
        View root = page.getWindow().getDecorView();
        LoginTestSupport.find(root, EditText.class).get(0).setText("小艾");
        LoginTestSupport.find(root, Button.class).get(0).performClick();
        StandInTestRunner.idleUntil(() -> !answers.isEmpty());
        assertEquals("小艾", new JSONObject(answers.get(0)).getString("nick"));
        assertTrue(page.isFinishing());

        View profile = LoginTestSupport.find(LoginTestSupport.open(new Intent(), 264, answers).getWindow()
                .getDecorView(), ShowProfileDialog.class).get(0);
        TextView nick = LoginTestSupport.find(profile, TextView.class).get(0);
        StandInTestRunner.idleUntil(() -> "小艾".equals(nick.getText().toString()));
    }

    @Test
    public void uploadAPickedPictureAsTheAvatar() throws Exception {
        Accounts.Account account = Accounts.register("profile_finn", "finn-pw");
        LoginTestSupport.signIn("profile_finn", "finn-pw");
        ContainerActivity page = LoginTestSupport.open(new Intent(), 264, answers);
        View root = page.getWindow().getDecorView();
        ImageView avatar = LoginTestSupport.find(root, ImageView.class).get(0);
        LoginTestSupport.find(root, Button.class).get(0).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        byte[] picture = ResourceLoader.getInstance(page).getBytes(0x40000035);
        shadowOf(page.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        StandInTestRunner.idleUntil(() -> avatar.getDrawable() != null);
        assertArrayEquals(picture, AccountApi.avatar(account.qid));

        page.onBackPressed();
        JSONObject profile = new JSONObject(answers.get(0));
        assertEquals(account.qid, profile.getString("qid"));
        assertTrue(profile.getString("avatar").contains(account.qid));
    }

    @Test
    public void theNickPageRefusesWhenNobodyIsLoggedIn() {
        Matrix.destroy(RuntimeEnvironment.getApplication());
        ContainerActivity page = LoginTestSupport.open(new Intent(), 262, answers);
        assertTrue(page.isFinishing());
        assertTrue(LoginTestSupport.find(page.getWindow().getDecorView(), EditText.class).isEmpty());
        assertEquals(Collections.singletonList((String) null), answers);
    }
}
