package com.zentero.qcoinpay;

import static com.zentero.qcoinpay.QcoinPayTest.click;
import static com.zentero.qcoinpay.QcoinPayTest.key;
import static com.zentero.qcoinpay.QcoinPayTest.type;
import static com.zentero.qcoinpay.QcoinPayTest.view;
import static com.zentero.qcoinpay.QcoinPayTest.waitFor;
import static com.zentero.qcoinpay.QcoinPayTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.zentero.framework.MD5;
import com.zentero.framework.webview.SafeWebView;
import com.zentero.qcoinpay.json.models.SetMPProcessModel;
import com.zentero.qcoinpay.main.BlankAct;
import com.zentero.qcoinpay.main.MimaSetAct;
import com.zentero.qcoinpay.utils.SafeBoardUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import standin.AccountApi;
import standin.Accounts;
import standin.QcoinPay;

/**
 * The mobile (6-digit) pay password: its flows from BlankAct, its settings screen, the safe keyboard
 */
@RunWith(StandInTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobilePwdTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());

    private QcoinActivity start(Class page, Intent extras) {
        Intent intent = new Intent(extras).setClass(app, QcoinActivity.class).putExtra("pagetype", page.getName());
        return Robolectric.buildActivity(QcoinActivity.class, intent).setup().get();
    }

    /**
     * The next Q-coin screen that was started
     */
    private QcoinActivity next() throws Exception {
        StandInTestRunner.idleUntil(() -> shadowApp.peekNextStartedActivity() != null);
        return Robolectric.buildActivity(QcoinActivity.class, shadowApp.getNextStartedActivity()).setup().get();
    }

    /**
     * The broadcasts to the caller
     */
    private List<Intent> listen(String caller) {
        final List<Intent> results = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(app.getPackageName() + caller), Context.RECEIVER_NOT_EXPORTED);
        return results;
    }

    /**
     * Opens the safe keyboard of the page's password box and types the password, then enter
     */
    private void enter(QcoinActivity page, String pwd) throws Exception {
        click(page, "○○○○○○");
        type(page, pwd);
        key(page, -2);
    }

    @Test
    public void createAnOrderSettingTheMobilePasswordFirstBySms() throws Exception {
        Accounts.Account ivy = Accounts.register("qcoin_ivy", "ivy-login-1");
        QcoinPay.bindPhone(ivy.qid, "13800000002");
        LoginTestSupport.signIn("qcoin_ivy", "ivy-login-1");
        List<Intent> results = listen("order_test");
        QcoinActivity blank = start(BlankAct.class, new Intent().putExtra("if_c_order", "Y")
                .putExtra("create_pay_amount", "10").putExtra("create_order_amount", "10")
                .putExtra("blank_caller", "order_test").putExtra("loading_hint", "请稍候"));

        // no mobile password yet: the bound phone gets a code at once
        QcoinActivity sms = next();
        waitFor(sms, "60秒后重新获取");
        view(sms, "请输入验证码").setText(QcoinPay.smsCode("13800000002"));
        click(sms, "下一步");

        QcoinActivity mima = next();
        enter(mima, "246810");
        waitFor(mima, "请再次输入手机支付密码");
        enter(mima, "246811");
        assertEquals("两次输入的密码不一致", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        enter(mima, "246810");
        enter(mima, "246810");
        waitFor(mima, "手机支付密码设置成功");
        assertEquals(MD5.getMD5("246810"), QcoinPay.mobilePwd(ivy.qid));

        click(mima, "返回");
        StandInTestRunner.idleUntil(() -> !results.isEmpty());
        assertEquals(1100, results.get(0).getIntExtra("create_order_state", 0));
        assertNotNull(results.get(0).getStringExtra("qcoin_trade_id"));
        assertTrue(blank.isFinishing() && sms.isFinishing() && mima.isFinishing());
    }

    @Test
    public void thePayPageSetsTheMobilePasswordAndLinksToItsReset() throws Exception {
        Accounts.Account kate = Accounts.register("qcoin_kate", "kate-login-1");
        QcoinPay.bindPhone(kate.qid, "13800000005");
        click(QcoinPayTest.openPay(kate, "kate-login-1", 10), "设置手机支付密码");
        QcoinActivity blank = next();
        assertEquals("N", blank.getIntent().getStringExtra("if_reset"));
        QcoinActivity sms = next();
        waitFor(sms, "60秒后重新获取");
        view(sms, "请输入验证码").setText(QcoinPay.smsCode("13800000005"));
        click(sms, "下一步");
        QcoinActivity mima = next();
        enter(mima, "975310");
        waitFor(mima, "请再次输入手机支付密码");
        enter(mima, "975310");
        waitFor(mima, "手机支付密码设置成功");

        QcoinActivity pay = QcoinPayTest.openPay(kate, "kate-login-1", 10);
        click(pay, "忘记密码？");
        assertEquals("Y", shadowApp.getNextStartedActivity().getStringExtra("if_reset"));
        StandInTestRunner.idleUntil(() -> view(pay, "○○○○○○") != null
                && ((ViewGroup) pay.findViewById(android.R.id.content)).getChildCount() == 2);
        type(pay, "975310");
        key(pay, -2);
        StandInTestRunner.idleUntil(pay::isFinishing);
        assertEquals("Q币余额不足，未支付", shadowOf(pay).getResultIntent().getStringExtra("result_msg"));
    }

    @Test
    public void theUserCentrePageOpensTheSettingThroughItsJsBridge() throws Exception {
        Accounts.register("frank@mail.example", "frank-login-1");
        LoginTestSupport.signIn("frank@mail.example", "frank-login-1");
        start(BlankAct.class, new Intent().putExtra("if_reset", "N").putExtra("blank_caller", "wap_test"));

        QcoinActivity wap = next();
        SafeWebView web = LoginTestSupport.find(wap.getWindow().getDecorView(), SafeWebView.class).get(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://pay.example/uc/bindPhone?rd="));
        // the site's links stay in the page, other sites and schemes go to the system
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://pay.example/uc/verify"));
        assertEquals("https://pay.example/uc/verify", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals("https://pay.example/uc/verify", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://elsewhere.example/", shadowApp.getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertEquals(Intent.ACTION_VIEW, shadowApp.getNextStartedActivity().getAction());

        // the page calls the bridge once the phone is bound
        ((BlankAct.VerifyMailboxCallback) shadowOf(web).getJavascriptInterface("Client")).bindMobileSuccess();
        QcoinActivity mima = next();
        assertEquals(MimaSetAct.class.getName(), mima.getIntent().getStringExtra("pagetype"));
        assertEquals("wap_test", ((SetMPProcessModel) mima.getIntent().getSerializableExtra("set_mp_process_model")).caller);
    }

    @Test
    public void bindAPhoneByItsSmsCodeWithTheCountdown() throws Exception {
        Accounts.Account henry = Accounts.register("qcoin_henry", "henry-login-1");
        QcoinPay.bindPhone(henry.qid, "13800000003");
        Accounts.Account grace = Accounts.register("qcoin_grace", "grace-login-1");
        LoginTestSupport.signIn("qcoin_grace", "grace-login-1");
        start(BlankAct.class, new Intent().putExtra("if_reset", "N").putExtra("blank_caller", "bind_test"));

        // no phone to send a code to: a phone is bound first
        QcoinActivity bind = next();
        view(bind, "请输入11位手机号").setText("13800000003");
        click(bind, "下一步");
        waitForToast("该手机号已绑定其他帐号");
        view(bind, "请输入11位手机号").setText("13800000004");
        click(bind, "下一步");
        waitFor(bind, "60秒后重新获取");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(view(bind, "获取验证码").isEnabled());

        String code = QcoinPay.smsCode("13800000004");
        view(bind, "请输入验证码").setText((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        click(bind, "下一步");
        waitForToast("验证码错误");
        view(bind, "请输入验证码").setText(code);
        click(bind, "下一步");
        assertEquals(MimaSetAct.class.getName(), next().getIntent().getStringExtra("pagetype"));
        assertEquals("13800000004", AccountApi.phone(grace.qid));
    }

    @Test
    public void theMobilePasswordSettingsScreen() throws Exception {
        Accounts.Account jack = Accounts.register("qcoin_jack", "jack-login-1");
        QcoinPay.setMobilePwd(jack.qid, "112233");
        LoginTestSupport.signIn("qcoin_jack", "jack-login-1");
        QcoinActivity settings = start(MimaSetAct.class, new Intent());
        waitFor(settings, "已开启，Q币支付时输入6位数字密码即可");

        ((View) view(settings, "忘记手机支付密码").getParent()).performClick();
        assertEquals("Y", shadowApp.getNextStartedActivity().getStringExtra("if_reset"));
        ((View) view(settings, "手机支付密码").getParent()).performClick();
        waitFor(settings, "开启后，Q币支付时输入6位数字密码即可");
        assertNull(QcoinPay.mobilePwd(jack.qid));
        ((View) view(settings, "设置手机支付密码").getParent()).performClick();
        Intent flow = shadowApp.getNextStartedActivity();
        assertEquals(BlankAct.class.getName(), flow.getStringExtra("pagetype"));
        assertEquals("N", flow.getStringExtra("if_reset"));
    }

    @Test
    @Config(qualifiers = "land")
    public void theSafeKeyboardInLandscape() throws Exception {
        QcoinActivity mima = start(MimaSetAct.class, new Intent()
                .putExtra("set_mp_process_model", new SetMPProcessModel("N", "keyboard_test", 0, "N")));
        click(mima, "○○○○○○");
        ViewGroup content = mima.findViewById(android.R.id.content);
        ViewGroup keyboard = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(2, ((ViewGroup) keyboard.getChildAt(0)).getChildCount());
        type(mima, "97");
        key(mima, -1);
        assertNotNull(view(mima, "●○○○○○"));
        type(mima, "53102");
        key(mima, -2);
        assertEquals("953102", SafeBoardUtil.getSec());
        // the log tells neither the keys' order nor the keys pressed
        assertTrue(ShadowLog.getLogsForTag("MobileKeyBoard").stream().noneMatch(log -> log.msg.matches(".*\\d.*")));

        // cancelled by a touch beside the keys
        waitFor(mima, "请再次输入手机支付密码");
        click(mima, "○○○○○○");
        type(mima, "1");
        keyboard = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        keyboard.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(keyboard.isShown());
        assertFalse(view(mima, "下一步").isEnabled());
    }
}
