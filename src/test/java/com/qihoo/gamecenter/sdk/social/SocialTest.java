package com.qihoo.gamecenter.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.ResourcePathUtil;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.util.PreferenceUtils;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.social.plugin.cache.OfflineCache;
import com.qihoo.gamecenter.sdk.social.plugin.utils.ChineseToPinYin;
import com.qihoo.gamecenter.sdk.social.plugin.utils.PrivacySetter;
import com.qihoo.gamecenter.sdk.support.SupportTestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.Accounts;
import standin.SocialApi;

/**
 * The social module's jobs, each from Matrix as the game calls it, against the social API stand-in
 */
@RunWith(StandInTestRunner.class)
public class SocialTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<String>();

    private String execute(int functionCode, Intent extras) throws Exception {
        answers.clear();
        Matrix.execute(app, new Intent(extras).putExtra("function_code", functionCode), new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                answers.add(data);
            }
        });
        StandInTestRunner.idleUntil(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private JSONObject data(int functionCode, Intent extras) throws Exception {
        JSONObject answer = new JSONObject(execute(functionCode, extras));
        assertEquals(answer.toString(), 0, answer.getInt("errno"));
        return answer.getJSONObject("data");
    }

    private static Accounts.Account signedIn(String name) throws Exception {
        Accounts.Account account = Accounts.register(name, name + "-pw");
        LoginTestSupport.signIn(name, name + "-pw");
        return account;
    }

    private static Intent score(String score) {
        return new Intent().putExtra("score", score).putExtra("topnid", "level1");
    }

    @Test
    public void aCodeIsRefusedBeforeInitAndLoginAndAllowedAfterLogin() throws Exception {
        Matrix.destroy(app);
        assertEquals(ResourcePathUtil.errorResult, execute(516, score("1")));
        List<String> refused = new ArrayList<String>();
        Intent page = new Intent(app, ContainerActivity.class).putExtra("function_code", 531);
        Matrix.invokeActivity(app, page, refused::add);
        assertTrue(Robolectric.buildActivity(ContainerActivity.class, page).setup().get().isFinishing());
        assertEquals(Arrays.asList(ResourcePathUtil.errorResult), refused);

        signedIn("social_gate");
        assertEquals(1, data(516, score("1")).getInt("rank"));
    }

    @Test
    public void aLoginReachesTheGameThroughTheSocialStepsAfterIt() throws Exception {
        Accounts.Account account = Accounts.register("social_lia", "lia-pw");
        PreferenceUtils.putString(app, "user_privacy_setting_need_sync_" + account.qid, "true");
        ContainerActivity page = LoginTestSupport.open(new Intent(), 257, answers);
        List<EditText> fields = LoginTestSupport.find(page.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("social_lia");
        fields.get(1).setText("lia-pw");
        LoginTestSupport.find(page.getWindow().getDecorView(), Button.class).get(0).performClick();
        StandInTestRunner.idleUntil(() -> !answers.isEmpty() && SocialApi.privacy(account.qid) != null);
        assertEquals(0, new JSONObject(answers.get(0)).getInt("error_code"));
        assertTrue(SdkSession.isFloatWindowShown());
        StandInTestRunner.idleUntil(() -> !PrivacySetter.getInstance().isNeedSync(app));

        // the cashier gets the session's token in place of the game's old one
        ContainerActivity pay = LoginTestSupport.open(new Intent().putExtra("access_token", "old")
                .putExtra("qihoo_user_id", account.qid).putExtra("amount", "600"), 1025, answers);
        assertEquals(LoginSession.getAccessToken(), pay.getIntent().getStringExtra("access_token"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aScoreUploadLogsInAgainOnceWhenTheServerForgotTheSession() throws Exception {
        signedIn("social_sam");
        assertEquals(30, data(516, score("30")).getInt("score"));
        Accounts.endSession(LoginSession.getAccessToken());
        // the best score stays
        assertEquals(30, data(516, score("20")).getInt("score"));

        Accounts.endSession(LoginSession.getAccessToken());
        Accounts.setExpiresIn(LoginSession.getAccessToken(), 0);
        assertEquals(4001, new JSONObject(execute(516, score("40"))).getInt("errno"));
    }

    @Test
    public void friendsInvitesAndTheTasksKnownOnlyByName() throws Exception {
        Accounts.Account fay = Accounts.register("social_fay", "fay-pw");
        Accounts.Account gil = Accounts.register("social_gil", "gil-pw");
        Accounts.Account eve = signedIn("social_eve");
        SocialApi.befriend(eve, fay);
        assertEquals("social_fay", data(514, new Intent()).getJSONArray("friends").getJSONObject(0).getString("nick"));
        SocialApi.befriend(eve, gil);
        // only the new friend is fetched; the cache of this qid keeps the others
        JSONArray friends = data(514, new Intent()).getJSONArray("friends");
        assertEquals(2, friends.length());
        assertEquals("social_gil", friends.getJSONObject(1).getString("nick"));
        signedIn("social_hal");
        assertEquals(0, data(514, new Intent()).getJSONArray("friends").length());

        JSONObject user = data(515, new Intent().putExtra("qid", fay.qid));
        assertEquals("social_fay", user.getString("nick"));
        assertEquals(false, user.getBoolean("is_friend"));

        PrivacySetter.getInstance().setAddNickToInviteMsg(app, true);
        assertEquals("13800000515", data(517, new Intent().putExtra("phone", "13800000515")).getString("phone"));
        assertTrue(SocialApi.sms("13800000515").startsWith("social_hal 邀请你一起玩游戏"));
        PrivacySetter.getInstance().setAddNickToInviteMsg(app, false);
        assertTrue(data(517, new Intent()).getString("content").startsWith("你的朋友 邀请你一起玩游戏"));
    }

    /**
     * The phone's contacts
     */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张三丰", "13800000001"});
            cursor.addRow(new Object[]{"李四", "13800000002"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theInvitePagesSearchContactsByPinyinAndSendTheInvite() throws Exception {
        signedIn("social_ivy");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        PrivacySetter.getInstance().setAccessContacts(app, true);
        ContainerActivity page = LoginTestSupport.open(new Intent(), 526, answers);
        assertTrue(SupportTestSupport.texts(page).contains("李四  13800000002"));
        EditText search = LoginTestSupport.find(page.getWindow().getDecorView(), EditText.class).get(1);
        StandInTestRunner.idleUntil(() -> {
            search.setText("zsf");
            // by pinyin once the contacts are converted (until then only by nick, which finds none)
            List<String> texts = SupportTestSupport.texts(page);
            return texts.contains("张三丰  13800000001") && !texts.contains("李四  13800000002");
        });
        List<TextView> shown = LoginTestSupport.find(page.getWindow().getDecorView(), TextView.class);
        shown.get(shown.size() - 1).performClick();
        StandInTestRunner.idleUntil(() -> !answers.isEmpty());
        assertTrue(page.isFinishing());
        assertEquals("13800000001", new JSONObject(answers.get(0)).getJSONObject("data").getString("phone"));
        assertTrue(SocialApi.sms("13800000001") != null);

        answers.clear();
        ContainerActivity layer = LoginTestSupport.open(new Intent(), 529, answers);
        LoginTestSupport.find(layer.getWindow().getDecorView(), EditText.class).get(0).setText("13800000529");
        LoginTestSupport.find(layer.getWindow().getDecorView(), Button.class).get(0).performClick();
        StandInTestRunner.idleUntil(() -> SocialApi.sms("13800000529") != null && layer.isFinishing());
    }

    @Test
    public void theSocialPageKeepsThePrivacySwitchesInSyncAndOpensTheFriendList() throws Exception {
        Accounts.Account kim = signedIn("social_kim");
        SocialApi.befriend(kim, Accounts.register("social_lee", "lee-pw"));
        ContainerActivity page = LoginTestSupport.open(new Intent(), 531, answers);
        // a second launch while the page is open is dropped, and its caller answered
        assertTrue(LoginTestSupport.open(new Intent(), 531, answers).isFinishing());
        List<CheckBox> switches = LoginTestSupport.find(page.getWindow().getDecorView(), CheckBox.class);
        switches.get(0).performClick();
        StandInTestRunner.idleUntil(() -> SocialApi.privacy(kim.qid) != null
                && "on".equals(SocialApi.privacy(kim.qid).get("sdkaccesscontact")));
        switches.get(1).performClick();
        StandInTestRunner.idleUntil(() -> "on".equals(SocialApi.privacy(kim.qid).get("sdkinvitefriendname")));
        assertTrue(PrivacySetter.getInstance().isAccessContacts(app));

        // the switches come first among the buttons
        LoginTestSupport.find(page.getWindow().getDecorView(), Button.class).get(2).performClick();
        ContainerActivity friends = SupportTestSupport.open(shadowOf(page).getNextStartedActivity());
        StandInTestRunner.idleUntil(() -> SupportTestSupport.texts(friends).contains("social_lee"));
        friends.onBackPressed();
        page.onBackPressed();
        assertEquals(Arrays.asList(null, null), answers);
    }

    @Test
    public void everyCodeInTheTreeReachesItsPageOrTask() throws Exception {
        signedIn("social_all");
        for (int code : new int[]{257, 514, 515, 516, 517, 518, 519, 521, 522, 523, 1027, 2052, 2070}) {
            Matrix.execute(app, new Intent().putExtra("function_code", code), answers::add);
        }
        for (int code : new int[]{257, 258, 259, 260, 261, 262, 263, 264, 526, 527, 529, 531, 1025, 1026, 2049, 2050,
                2054, 2055, 2057, 2059, 2068, 2069, 2071, 2072, 2073, 2074, 2075, 2076, 2077, 2078, 2079, 2080, 2081}) {
            LoginTestSupport.open(new Intent(), code, answers).finish();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("nrecognized"));
        }
    }

    @Test
    public void chineseNamesTurnIntoPinyinAndInitials() {
        assertEquals("zhangsanfeng", ChineseToPinYin.toPinYin(app, "张三丰"));
        assertEquals("zsf", ChineseToPinYin.toPinYinInitials(app, "张 三丰"));
        assertEquals("nv", ChineseToPinYin.toPinYin(app, "女"));
    }

    @Test
    public void theOfflineUserCacheIsValidOnlyAsItWasSaved() {
        OfflineCache.saveUserCache(app, "user_ann", "{\"nick\":\"ann\"}");
        assertEquals("{\"nick\":\"ann\"}", OfflineCache.getUserCache(app, "user_ann"));
        new File(app.getFilesDir(), "offlineusercache/user_ann").setLastModified(1000L);
        assertNull(OfflineCache.getUserCache(app, "user_ann"));
    }
}
