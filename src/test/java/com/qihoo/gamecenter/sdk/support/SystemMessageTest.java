package com.qihoo.gamecenter.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.qihoo.gamecenter.sdk.support.settings.SettingsManager;
import com.qihoo.gamecenter.sdk.support.systemmessage.FloatWindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Accounts;
import standin.SysMessages;
import standin.UserConfigApi;

@RunWith(StandInTestRunner.class)
public class SystemMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<String>();

    @Test
    public void theMessagePageListsTheMessagesPageByPageAndMarksThemRead() throws Exception {
        Accounts.Account account = Accounts.register("sysmsg_hal", "hal-pw");
        LoginTestSupport.signIn("sysmsg_hal", "hal-pw");
        for (int i = 1; i <= 12; i++) {
            SysMessages.send(account.qid, "消息" + i, "内容" + i);
        }
        ContainerActivity page = SupportTestSupport.open(new Intent(), 2057, answers);
        StandInTestRunner.idleUntil(() -> SupportTestSupport.texts(page).contains("消息12\n内容12"));
        assertFalse(SupportTestSupport.texts(page).contains("消息2\n内容2"));
        Button more = LoginTestSupport.find(page.getWindow().getDecorView(), Button.class).get(0);
        more.performClick();
        StandInTestRunner.idleUntil(() -> SupportTestSupport.texts(page).contains("消息1\n内容1"));
        assertEquals(View.GONE, more.getVisibility());
        StandInTestRunner.idleUntil(() -> SysMessages.isRead(account.qid, "消息1") && SysMessages.isRead(account.qid, "消息12"));
        page.onBackPressed();
        assertNull(answers.get(0));
    }

    @Test
    public void offlineThePageTellsTheNetworkIsDown() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ContainerActivity page = SupportTestSupport.open(new Intent(), 2057, answers);
        assertEquals("网络不可用, 请检查网络", ShadowToast.getTextOfLatestToast());
        // an open page of the same code drops a second launch
        page.onBackPressed();
    }

    @Test
    public void theFloatWindowsAndTheMessageNoticeStartAndStopWithTheLogin() throws Exception {
        Accounts.Account account = Accounts.register("sysmsg_ida", "ida-pw");
        LoginTestSupport.signIn("sysmsg_ida", "ida-pw");
        SysMessages.send(account.qid, "欢迎", "欢迎来到游戏");
        // the settings singleton keeps the application of the test that made it
        ReflectionHelpers.setStaticField(SettingsManager.class, "instance", null);
        // the login answered twice while the notice's first fetch is on its way: one notice polls
        SettingsManager.getInstance(app).syncLoginStatus(true);
        SettingsManager.getInstance(app).syncLoginStatus(true);
        assertTrue(SdkSession.isFloatWindowShown());
        StandInTestRunner.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                "action_receive_new_system_message".equals(intent.getAction())
                        && app.getPackageName().equals(intent.getStringExtra("packagename"))));
        settle();
        assertEquals(1, notices());
        // the message page closes while the next poll's fetch is on its way: it polls once
        ContainerActivity page = SupportTestSupport.open(new Intent(), 2057, answers);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        page.onBackPressed();
        settle();
        assertEquals(2, notices());
        SettingsManager.getInstance(app).syncLoginStatus(false);
        assertFalse(SdkSession.isFloatWindowShown());
    }

    @Test
    public void noMessageNoticeWhenTheUserHasItOff() throws Exception {
        Accounts.Account account = Accounts.register("sysmsg_joe", "joe-pw");
        UserConfigApi.switchMessagesOff(account.qid);
        LoginTestSupport.signIn("sysmsg_joe", "joe-pw");
        FloatWindowManager notice = FloatWindowManager.getInstance(app);
        notice.start();
        StandInTestRunner.idleUntil(() -> (Integer) ReflectionHelpers.getField(notice, "interval") > 0);
        SupportTestSupport.open(new Intent(), 2057, answers).onBackPressed();
        assertFalse((Boolean) ReflectionHelpers.getField(notice, "started"));
    }

    /**
     * The notice's broadcasts on the system messages so far
     */
    private long notices() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> String.valueOf(intent.getAction()).endsWith("_system_message")).count();
    }

    /**
     * Runs the main looper a second more, for answers that may still be on their way
     */
    private static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        StandInTestRunner.idleUntil(() -> System.currentTimeMillis() > end);
    }
}
