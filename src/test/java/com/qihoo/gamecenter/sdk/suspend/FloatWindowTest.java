package com.qihoo.gamecenter.sdk.suspend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.suspend.check.AppCheckManager;
import com.qihoo.gamecenter.sdk.suspend.check.LocalServiceManager;
import com.qihoo.gamecenter.sdk.suspend.common.device.DeviceInfo;
import com.qihoo.gamecenter.sdk.suspend.common.net.HttpResult;
import com.qihoo.gamecenter.sdk.suspend.common.net.HttpUtils;
import com.qihoo.gamecenter.sdk.suspend.data.local.ImageDiskCache;
import com.qihoo.gamecenter.sdk.suspend.data.local.ImageLoader;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.FloatWindowManager;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconManager;
import com.qihoo.gamecenter.sdk.support.settings.SettingsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import standin.Accounts;
import standin.FloatService;

/**
 * The float window: started by the game (2053), it shows its menu while the game is in front and
 * the server has it on, and opens the SDK's pages from the menu.
 */
@RunWith(StandInTestRunner.class)
public class FloatWindowTest {
    private final List<String> answers = new ArrayList<String>();
    private Application app;
    private WindowManager windows;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        FloatService.setFloatOpen(app.getPackageName(), true);
        // the module's singletons keep the application of the test that made them
        for (Class<?> type : new Class<?>[]{LocalServiceManager.class, AppCheckManager.class, FloatWindowManager.class,
                FloatingIconManager.class, ImageLoader.class, ImageDiskCache.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(AppCheckManager.class, "showScheduled", false);
        LocalServiceManager.lastState = -2;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        Matrix.destroy(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The game's activity, or an SDK screen, is at the top of its task
     */
    public static void onTop(Context context, Class<? extends Activity> activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, activity);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * The game calls showFloatWindow (2053) as QihooPlatform does
     */
    private void showFloatWindow() {
        onTop(app, Activity.class);
        LoginTestSupport.open(new Intent(), 2053, answers);
    }

    /**
     * Runs the main looper (and its clock) until the condition holds
     */
    private void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        StandInTestRunner.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.call();
        });
    }

    /**
     * The float window (the ball, "360") among the windows shown, or null
     */
    private View floatWindow() {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (entry(window, "360") != null) {
                return window;
            }
        }
        return null;
    }

    private View shownFloatWindow() throws Exception {
        waitFor(() -> floatWindow() != null);
        return floatWindow();
    }

    private TextView entry(View window, String title) {
        for (TextView view : LoginTestSupport.find(window, TextView.class)) {
            if (title.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    private boolean statRecorded(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QHStatDo")) {
            if (item.msg.startsWith(event + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theGameOrTheLoginStartsTheFloatWindowAndLogoutOrMatrixDestroyStopsIt() throws Exception {
        Intent destroyed = new Intent("action_matrix_destroyed");
        Intent message = new Intent("action_receive_new_system_message");
        showFloatWindow();
        assertEquals(Collections.singletonList((String) null), answers);
        assertTrue(shadowOf(app).hasReceiverForIntent(destroyed));
        assertTrue(shadowOf(app).hasReceiverForIntent(message));
        assertTrue(SdkSession.isFloatWindowShown());

        ReflectionHelpers.setStaticField(SettingsManager.class, "instance", null);
        SettingsManager.getInstance(app).syncLoginStatus(false);
        assertFalse(shadowOf(app).hasReceiverForIntent(destroyed));
        SettingsManager.getInstance(app).syncLoginStatus(true);
        assertTrue(shadowOf(app).hasReceiverForIntent(message));

        Matrix.destroy(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(app).hasReceiverForIntent(destroyed));
        assertFalse(shadowOf(app).hasReceiverForIntent(message));
        // and the system-message notice
        assertFalse((Boolean) ReflectionHelpers.getField(
                com.qihoo.gamecenter.sdk.support.systemmessage.FloatWindowManager.getInstance(app), "started"));
    }

    @Test
    public void theMenuShowsWhileTheGameIsInFrontAndHidesUnderAnSdkScreen() throws Exception {
        showFloatWindow();
        View window = shownFloatWindow();
        assertNotNull(entry(window, "加速"));
        assertNotNull(entry(window, "福利"));
        assertEquals(1, LocalServiceManager.lastState);

        onTop(app, ContainerActivity.class);
        waitFor(() -> floatWindow() == null);
    }

    @Test
    public void noMenuWhenTheServerHasTheFloatWindowOff() throws Exception {
        FloatService.setFloatOpen(app.getPackageName(), false);
        showFloatWindow();
        waitFor(() -> LocalServiceManager.lastState != -2);
        assertEquals(0, LocalServiceManager.lastState);
        assertNull(floatWindow());
    }

    @Test
    public void aMenuItemOpensItsPageWithTheParamsOrTellsThereIsNoNetwork() throws Exception {
        showFloatWindow();
        View window = shownFloatWindow();
        ((View) entry(window, "360").getParent()).performClick();
        waitFor(() -> statRecorded("360FloatSdk_show_after_click_float_personal"));

        entry(window, "福利").performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.getPackageName(), page.getStringExtra("pkg_name"));
        JSONObject params = new JSONObject(page.getStringExtra("params"));
        assertEquals(2081, params.getJSONObject("params").getInt("function_code"));
        assertFalse(params.getBoolean("screen_orientation"));
        waitFor(() -> statRecorded("360FloatSdk_click_float_personal"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        entry(window, "加速").performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("网络环境不通，请检查后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newMessagesPutABadgeOnTheFloatWindowTillTheyAreRead() throws Exception {
        showFloatWindow();
        View badge = entry(shownFloatWindow(), "●");
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(statRecorded("360FloatSdk_show_float_speedup"));

        app.sendBroadcast(new Intent("action_receive_new_strategy_message").putExtra("packagename", app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        app.sendBroadcast(new Intent("action_no_new_strategy_message").putExtra("packagename", app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aManifestWithTheOldPersonalActivityStopsTheGame() throws Exception {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(app, "com.qihoo.gamecenter.sdk.suspend.personal.PersonalActivity"));
        showFloatWindow();
        try {
            waitFor(() -> false);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("SDK配置错误：检测到com.qihoo.gamecenter.sdk.suspend.personal.PersonalActivity"));
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("SDK配置错误"));
    }

    private ContainerActivity personal;

    /**
     * The personal page (2081) as the float menu opens it; the one open before is closed first, as
     * the root dispatcher drops a second launch of a page that is still open
     */
    private View openPersonalPage() {
        closePersonalPage();
        // the float menu is there once the game has started the SDK
        Matrix.init(app);
        Intent intent = new Intent(app, ContainerActivity.class).putExtra("params", "{\"params\":{\"function_code\":2081}}");
        personal = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        return personal.getWindow().getDecorView();
    }

    @After
    public void closePersonalPage() {
        if (personal != null) {
            personal.finish();
        }
    }

    @Test
    public void thePersonalPageShowsTheUserAndTheGamesBenefits() throws Exception {
        Accounts.register("float_gina", "gina-pw");
        LoginTestSupport.signIn("float_gina", "gina-pw");
        FloatService.addBenefit(CommonUtils.getAppKey(app), "新手礼包", "登录即可领取",
                ResourceLoader.getInstance(app).getBytes(0x40000035));
        View page = openPersonalPage();
        waitFor(() -> entry(page, "新手礼包") != null);
        assertNotNull(entry(page, "登录即可领取"));
        assertNotNull(entry(page, "float_gina"));
    }

    @Test
    public void anImageComesFromTheServerOnceThenFromTheMemoryAndDiskCaches() throws Exception {
        String icon = FloatService.addBenefit(CommonUtils.getAppKey(app), "每日签到", "签到送积分",
                ResourceLoader.getInstance(app).getBytes(0x40000035));
        showsTheIcon(openPersonalPage());
        assertEquals(1, Collections.frequency(FloatService.iconRequests, icon.substring(icon.indexOf("/10/"))));
        assertNotNull(ImageDiskCache.getInstance().getCachedFile(icon));

        showsTheIcon(openPersonalPage());
        ImageLoader.getInstance(app).clearBitmaps();
        showsTheIcon(openPersonalPage());
        assertEquals(1, Collections.frequency(FloatService.iconRequests, icon.substring(icon.indexOf("/10/"))));
    }

    /**
     * The last benefit's icon is shown on the page
     */
    private void showsTheIcon(View page) throws Exception {
        waitFor(() -> {
            List<ImageView> images = LoginTestSupport.find(page, ImageView.class);
            return !images.isEmpty() && images.get(images.size() - 1).getDrawable() != null;
        });
    }

    @Test
    public void theSignedGetAndPostAreAnsweredAndTheDeviceIdsAreHashes() throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("pname", app.getPackageName());
        // an answer that is not 200 leaves the client working
        assertNull(HttpUtils.httpGet(app, "https://gc.gamecenter.example/xgamebox/none?", query, null, false));
        HttpResult get = HttpUtils.httpGet(app, "https://gc.gamecenter.example/xgamebox/isFloatOpen?", query, null, false);
        assertEquals(1, new JSONObject(get.response).getInt("result"));

        query.put("appid", "post_app");
        Map<String, String> form = new HashMap<String, String>();
        form.put("m1", DeviceInfo.getHashedImei(app));
        form.put("m2", DeviceInfo.getDeviceId(app));
        HttpResult post = HttpUtils.httpPost(app, "https://api.gamecenter.example/10/user/profile?", query, form, null);
        assertEquals(0, new JSONObject(post.response).getJSONArray("benefit").length());
        assertTrue(form.get("m2").matches("[0-9a-f]{32}"));
    }
}
