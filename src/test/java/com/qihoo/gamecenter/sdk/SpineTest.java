package com.qihoo.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.Accounts;

/**
 * The path of a call: Matrix -> ContainerActivity -> dispatcher -> plug-in -> the caller's callback
 */
@RunWith(StandInTestRunner.class)
public class SpineTest {
    private final List<String> answers = new ArrayList<String>();

    private ActivityController<ContainerActivity> invoke(Intent intent) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Matrix.init(game);
        intent.setClass(game, ContainerActivity.class);
        Matrix.invokeActivity(game, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                answers.add(data);
            }
        });
        return Robolectric.buildActivity(ContainerActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    @Test
    public void pageAnswersItsCallerOnceThroughItsControlsBackKey() {
        ContainerActivity page = invoke(new Intent().putExtra("function_code", 257)).get();
        page.onBackPressed();
        page.execCallback("again");
        assertEquals(Arrays.asList("{\"error_code\":-1,\"error_msg\":\"用户取消登录\"}"), answers);
        assertTrue(page.isFinishing());
    }

    @Test
    public void destroyReachesTheControl() throws Exception {
        Accounts.register("spine_carol", "carol-pw");
        LoginTestSupport.signIn("spine_carol", "carol-pw");
        // the real-name page answers null when it is destroyed
        ActivityController<ContainerActivity> page = invoke(new Intent().putExtra("function_code", 260));
        assertTrue(answers.isEmpty());
        page.pause().stop().destroy();
        assertEquals(Arrays.asList((String) null), answers);
    }

    @Test
    public void codeFromTheFloatMenusParamsAndUnknownCodeAnsweredNull() {
        ContainerActivity page = invoke(new Intent().putExtra("params",
                "{\"screen_orientation\":false,\"params\":{\"function_code\":257}}")).get();
        assertEquals(2, LoginTestSupport.find(page.getWindow().getDecorView(), EditText.class).size());

        ContainerActivity unknown = invoke(new Intent().putExtra("function_code", 2047)).get();
        assertEquals(Arrays.asList((String) null), answers);
        assertTrue(unknown.isFinishing());
    }
}
