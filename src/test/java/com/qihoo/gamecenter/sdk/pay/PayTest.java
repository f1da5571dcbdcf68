package com.qihoo.gamecenter.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;
import com.qihoo.gamecenter.sdk.pay.prefetch.PayPrefetcher;
import com.qihoo.gamecenter.sdk.pay.view.QihooBiChargeButtonback;
import com.zentero.qcoinpay.QcoinActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.Accounts;
import standin.PayServer;
import standin.QcoinPay;

@RunWith(StandInTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest {
    private final List<String> answers = new ArrayList<String>();
    private ActivityController<ContainerActivity> page;
    private Accounts.Account account;

    @Before
    public void newSession() {
        DispatcherPay.reset();
    }

    private void signIn(String name) throws Exception {
        account = Accounts.register(name, "pw-" + name);
        LoginTestSupport.signIn(name, "pw-" + name);
    }

    /**
     * The game's order, as QihooPlatform.pay hands it (amount in fen, "0" to charge)
     */
    private Intent order(String amount) {
        return new Intent().putExtra("access_token", SdkSession.getAccessToken())
                .putExtra("qihoo_user_id", account.qid).putExtra("amount", amount)
                .putExtra("product_name", "金币").putExtra("app_name", "测试游戏").putExtra("app_order_id", "g-1");
    }

    /**
     * The game opens the page by its code, on a ContainerActivity
     */
    private View open(Intent extras, int functionCode) {
        return start(Robolectric.buildActivity(ContainerActivity.class, LoginTestSupport.invoke(extras, functionCode, answers)));
    }

    private View start(ActivityController<ContainerActivity> controller) {
        page = controller;
        page.setup();
        return page.get().getWindow().getDecorView();
    }

    /**
     * The shown text view (or field, by its hint) with the text
     */
    private static TextView view(View root, String text) {
        for (TextView view : LoginTestSupport.find(root, TextView.class)) {
            if (view.isShown() && (view.getText().toString().equals(text)
                    || view instanceof EditText && view.getHint() != null && text.equals(view.getHint().toString()))) {
                return view;
            }
        }
        return null;
    }

    private static boolean shows(View root, String text) {
        return view(root, text) != null;
    }

    private static void click(View root, String text) throws Exception {
        Thread.sleep(510); // a Q-coin page's button takes one click in 500 ms
        assertTrue(view(root, text).performClick());
    }

    private int answer(int i) throws Exception {
        return new JSONObject(answers.get(i)).getInt("error_code");
    }

    @Test
    public void theCashierShowsTheOrderAndAnswersPaidUnpaidOrCancelled() throws Exception {
        signIn("pay_amy");
        View root = open(order("600"), 1025);
        StandInTestRunner.idleUntil(() -> shows(root, "银行卡快捷支付"));
        assertTrue(shows(root, "商品：金币"));
        assertTrue(shows(root, "支付金额：¥6.00"));
        click(root, "银行卡快捷支付");
        click(root, "立即支付");
        StandInTestRunner.idleUntil(() -> shows(root, "支付未完成"));
        assertTrue(answers.isEmpty());

        PayServer.payNextOrder();
        click(root, "立即支付");
        StandInTestRunner.idleUntil(() -> !answers.isEmpty());
        assertEquals(0, answer(0));
        assertTrue(page.get().isFinishing());
        assertEquals(Arrays.asList("BANK_QUICKPAY 600", "BANK_QUICKPAY 600"), PayServer.orders(account.qid));

        View again = open(order("600"), 1025);
        StandInTestRunner.idleUntil(() -> shows(again, "360币支付"));
        page.get().onBackPressed();
        assertEquals(-1, answer(1));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void payWith360CoinsOnTheQcoinPageAndTheResultComesBackInPay() throws Exception {
        signIn("pay_ivy");
        QcoinPay.setBalance(account.qid, 50);
        View root = open(order("600"), 1025);
        StandInTestRunner.idleUntil(() -> shows(root, "360币支付"));
        click(root, "立即支付");
        // the Q-coin page, started for result 2
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        StandInTestRunner.idleUntil(() -> (started[0] = shadowOf(page.get()).getNextStartedActivityForResult()) != null
                && started[0].requestCode == 2);

        QcoinActivity coin = Robolectric.buildActivity(QcoinActivity.class, started[0].intent).setup().get();
        View pay = coin.getWindow().getDecorView();
        StandInTestRunner.idleUntil(() -> shows(pay, "设置支付密码"));
        click(pay, "设置支付密码");
        view(pay, "请输入登录密码").setText("pw-pay_ivy");
        view(pay, "请设置支付密码").setText("ivy-pay-1");
        view(pay, "请再次输入支付密码").setText("ivy-pay-1");
        LoginTestSupport.find(pay, EditText.class).get(3).setText("上海");
        click(pay, "确认提交");
        StandInTestRunner.idleUntil(() -> shows(pay, "请输入Q币支付密码"));
        view(pay, "请输入Q币支付密码").setText("ivy-pay-1");
        click(pay, "确认支付");
        StandInTestRunner.idleUntil(coin::isFinishing);
        assertEquals(44, QcoinPay.balance(account.qid));

        shadowOf(page.get()).receiveResult(started[0].intent, shadowOf(coin).getResultCode(),
                shadowOf(coin).getResultIntent());
        assertEquals(0, answer(0));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void payIsRefusedWithoutTokenLoginOrTheSameUserAndForAStaleCallback() throws Exception {
        signIn("pay_ben");
        open(order("600").putExtra("qihoo_user_id", "999"), 1025);
        start(Robolectric.buildActivity(ContainerActivity.class, page.get().getIntent()));
        assertTrue(page.get().isFinishing());
        Intent loggedOut = order("600");
        SdkSession.setAccessToken(null);
        // the game still has its token, or has none
        open(loggedOut, 1025);
        open(order("600"), 1025);
        assertEquals(3, answers.size());
        assertEquals(1, answer(0));
        assertEquals(4010201, answer(1));
        assertEquals(1, answer(2));
    }

    @Test
    public void chinaMobileSmsPayWhenTheOrderAndSimAllowItAnswersUnpaid() throws Exception {
        signIn("pay_cai");
        PayServer.openSmsPay("demo_app_key");
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        Intent sms = order("600").putExtra("cp_id", "800001").putExtra("cp_serviceid", "000000000001")
                .putExtra("sms_compay_name", "某科技公司");
        View cashier = open(sms, 1025);
        StandInTestRunner.idleUntil(() -> shows(cashier, "360币支付"));

        View root = open(sms.putExtra("consumer_code", "000000000002"), 1025);
        StandInTestRunner.idleUntil(() -> shows(root, "✓ 中国移动手机话费支付"));
        assertTrue(shows(root, "服务提供商：某科技公司"));
        click(root, "立即支付");
        StandInTestRunner.idleUntil(() -> shows(root, "支付未完成"));
        assertTrue(shows(root, "支付失败"));
        assertEquals(Arrays.asList("SMS 600"), PayServer.orders(account.qid));

        page.get().onBackPressed();
        assertFalse(shows(root, "支付失败"));
        page.get().onBackPressed();
        click(PayDialog.getCurrent().getWindow().getDecorView(), "退出");
        assertEquals(1, answer(0));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void bankCardQuickPayWithTheBoundCardWhenThePayTypesAllowIt() throws Exception {
        signIn("pay_dan");
        PayServer.bindCard(account.qid, "招商银行 尾号1234");
        View cashier = open(order("600"), 1025);
        StandInTestRunner.idleUntil(() -> shows(cashier, "银行卡快捷支付"));
        page.get().onBackPressed();

        View root = open(order("600"), 1025);
        assertTrue(shows(root, "银行卡：招商银行 尾号1234"));
        PayServer.payNextOrder();
        click(root, "立即支付");
        StandInTestRunner.idleUntil(() -> answers.size() == 2);
        assertEquals(0, answer(1));

        View other = open(order("600").putExtra("pay_type_definition", new String[] {"360BI"}), 1025);
        StandInTestRunner.idleUntil(() -> shows(other, "银行卡快捷支付"));
        assertFalse(shows(other, "银行卡：招商银行 尾号1234"));
    }

    @Test
    public void aTokenThatExpiresDuringPayClosesThePayScreensWithThatCode() throws Exception {
        signIn("pay_eve");
        View root = open(order("600"), 1025);
        StandInTestRunner.idleUntil(() -> shows(root, "银行卡快捷支付"));
        click(root, "银行卡快捷支付");
        Accounts.setExpiresIn(SdkSession.getAccessToken(), 0);
        click(root, "立即支付");
        StandInTestRunner.idleUntil(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        page.newIntent(shadowOf(page.get()).getNextStartedActivity());

        View dialog = PayDialog.getCurrent().getWindow().getDecorView();
        assertTrue(shows(dialog, "登录已失效,请重新登录"));
        click(dialog, "确定");
        assertEquals(4010201, answer(0));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void theAccountSettingsShowTheUsersBoundCards() throws Exception {
        signIn("pay_fay");
        PayServer.bindCard(account.qid, "建设银行 尾号5678");
        View root = open(new Intent().putExtra("access_token", SdkSession.getAccessToken()), 1026);
        StandInTestRunner.idleUntil(() -> shows(root, "建设银行 尾号5678"));
        assertTrue(shows(root, "360账号：" + account.qid));
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());

        // the next player on the game sees his own cards
        signIn("pay_gil");
        View other = open(new Intent().putExtra("access_token", SdkSession.getAccessToken()), 1026);
        StandInTestRunner.idleUntil(() -> shows(other, "无"));
        assertFalse(shows(other, "建设银行 尾号5678"));
    }

    @Test
    public void theCoinAmountPickerShowsThePriceAndChargesIt() throws Exception {
        signIn("pay_gus");
        View root = open(order("0"), 1025);
        StandInTestRunner.idleUntil(() -> shows(root, "银行卡快捷支付"));
        click(root, "银行卡快捷支付");
        typeAndClear(root, "30");
        click(root, "立即支付"); // no amount shown: nothing to charge
        click(root, "50个");
        assertTrue(shows(root, "46"));
        PayServer.payNextOrder();
        click(root, "立即支付");
        StandInTestRunner.idleUntil(() -> !answers.isEmpty());
        assertEquals(0, answer(0));
        assertEquals(Arrays.asList("BANK_QUICKPAY 4600"), PayServer.orders(account.qid));

        // the picker's radio-button form
        page.get().setContentView(new QihooBiChargeButtonback(page.get(), page.get().getIntent()));
        typeAndClear(root, "30");
        click(root, "50个");
        assertTrue(shows(root, "46"));
    }

    /**
     * The user types an amount of his own, then clears it
     */
    private static void typeAndClear(View root, String amount) throws Exception {
        click(root, "其他金额");
        TextView field = view(root, "其他金额");
        assertTrue(field.requestFocus());
        field.setText(amount);
        field.setText("");
    }

    @Test
    public void thePrefetchTaskDropsThePrefetchedDataAndLoadsTheCreditWhitelist() throws Exception {
        signIn("pay_hal");
        PayServer.putOnCreditWhitelist(account.qid);
        View cashier = open(order("600"), 1025);
        StandInTestRunner.idleUntil(() -> shows(cashier, "银行卡快捷支付"));
        assertFalse(shows(cashier, "信用支付"));
        page.get().onBackPressed();

        Matrix.execute(page.get(), new Intent().putExtra("function_code", 1027), answers::add);
        StandInTestRunner.idleUntil(() -> answers.size() == 2);
        assertTrue(new JSONObject(answers.get(1)).getBoolean("credit_white"));
        assertFalse(PayPrefetcher.isReady());
        View root = open(order("600"), 1025);
        StandInTestRunner.idleUntil(() -> shows(root, "信用支付"));
    }
}
