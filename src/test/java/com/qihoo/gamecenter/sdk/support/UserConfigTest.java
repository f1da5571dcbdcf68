package com.qihoo.gamecenter.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.qihoo.gamecenter.sdk.support.task.UserConfigTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.Accounts;
import standin.UserConfigApi;

@RunWith(StandInTestRunner.class)
public class UserConfigTest {

    @Test
    public void theUsersConfigIsFetchedEncryptedWithTheLoginCookiesAndTheDevicesPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.Account account = Accounts.register("config_fay", "fay-pw");
        LoginTestSupport.signIn("config_fay", "fay-pw");
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.25);
        here.setTime(System.currentTimeMillis());

        final Object[] config = new Object[1];
        new UserConfigTask(app, new BaseTask.TaskCallback() {
            @Override
            public void onResult(int code, String message, Object content) {
                config[0] = content;
            }
        }).execute(account.qid);
        StandInTestRunner.idleUntil(() -> {
            shadowOf(locations).simulateLocation(here);
            return config[0] != null;
        });
        UserConfigTask.UserConfig userConfig = (UserConfigTask.UserConfig) config[0];
        assertFalse(userConfig.isShowBBS());
        assertTrue(userConfig.isShowMemoryClear());
        assertEquals(600000, userConfig.getMessageMinInterval());
        assertTrue(UserConfigApi.riskControl(account.qid).contains("\"position\":\"30.5|114.25|"));
    }
}
