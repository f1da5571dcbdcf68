package com.torberio.game.proxy.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QihooPlatformTest {

    @Test
    public void base16Decode() throws Exception {
        assertEquals("{\"username\":\"小明\"}",
                QihooPlatform.getBase16Decode("7b22757365726e616d65223a22e5b08fe6988e227d"));
    }

    @Test
    public void pushCallsReachThePushClient() {
        Application app = RuntimeEnvironment.getApplication();
        QihooPlatform.push_init(app);
        QihooPlatform.push_setAlias(app, "player-7");
        QihooPlatform.push_setTags(app, new HashSet<String>(Arrays.asList("vip", "guild")));

        SharedPreferences push = app.getSharedPreferences("qihoo_push", Context.MODE_PRIVATE);
        assertTrue(push.getBoolean("started", false));
        assertEquals("player-7", push.getString("alias", null));
        assertEquals(new HashSet<String>(Arrays.asList("vip", "guild")), push.getStringSet("tags", null));
    }
}
