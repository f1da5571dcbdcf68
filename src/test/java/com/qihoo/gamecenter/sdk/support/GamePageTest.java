package com.qihoo.gamecenter.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.qihoo.gamecenter.sdk.support.goldstore.helper.ActivityInvokeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class GamePageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    @Test
    public void aGamePageOpensInTheAppStoreGameUnionOrABrowserOnlyWhenOneIsInstalled() {
        assertFalse(ActivityInvokeHelper.startGamePageFromAppStore(app, "com.example.game"));
        assertFalse(ActivityInvokeHelper.startGamePageInGameUnion(app, "com.example.game"));
        assertFalse(ActivityInvokeHelper.openBrowser(app, "http://games.example/game"));
        install("com.qihoo.appstore", 199800, "Main", Intent.ACTION_MAIN);
        assertFalse(ActivityInvokeHelper.startGamePageFromAppStore(app, "com.example.game"));

        install("com.qihoo.appstore", 199801, "Main", Intent.ACTION_MAIN);
        assertTrue(ActivityInvokeHelper.startGamePageFromAppStore(app, "com.example.game"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.qihoo.appstore", store.getComponent().getPackageName());
        assertEquals("com.example.game", store.getStringExtra("pkg_name"));
        assertEquals(107, store.getIntExtra("from_out_side_start_type", 0));

        install("com.qihoo.gameunion", 20411, "activity.detail.GameDetailActivity", "com.qihoo.gameunion.gamedetailactivity.open");
        assertTrue(ActivityInvokeHelper.startGamePageInGameUnion(app, "com.example.game"));
        assertEquals("com.example.game", shadowOf(app).getNextStartedActivity().getStringExtra("apkid"));

        install("com.example.browser", 1, "Browser", Intent.ACTION_VIEW);
        install("com.android.chrome", 1, "Browser", Intent.ACTION_VIEW);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityInvokeHelper.openBrowser(page, "http://games.example/game"));
        assertEquals("com.android.chrome", shadowOf(page).getNextStartedActivity().getPackage());
    }

    private void install(String pkg, int versionCode, String activity, String action) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        packages.installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + "." + activity);
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        if (Intent.ACTION_VIEW.equals(action)) {
            filter.addDataScheme("http");
        }
        packages.addIntentFilterForActivity(component, filter);
    }
}
