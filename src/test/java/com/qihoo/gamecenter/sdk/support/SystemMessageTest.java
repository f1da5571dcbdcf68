package com.qihoo.gamecenter.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.qihoo.gamecenter.sdk.support.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Accounts;
import standin.SysMessages;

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
        SettingsManager.getInstance(app).syncLoginStatus(true);
        assertTrue(SdkSession.isFloatWindowShown());
        StandInTestRunner.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                "action_receive_new_system_message".equals(intent.getAction())
                        && app.getPackageName().equals(intent.getStringExtra("packagename"))));
        SettingsManager.getInstance(app).syncLoginStatus(false);
        assertFalse(SdkSession.isFloatWindowShown());
    }
}
