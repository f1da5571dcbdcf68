package com.zentero.qcoinpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.zentero.qcoinpay.json.models.OrderInfo;
import com.zentero.qcoinpay.payview.mainpage.PaymentPanel;
import com.zentero.qcoinpay.utils.SafeBoardUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.QcoinPay;

/**
 * The Q-coin pay page, opened as CoinPayFlow opens it for an order of the stand-in order server
 */
@RunWith(StandInTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QcoinPayTest {

    /**
     * The shown text view (or field, by its hint) with the text
     */
    static TextView view(Activity activity, String text) {
        for (TextView view : LoginTestSupport.find(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown() && (text.equals(view.getText().toString())
                    || view instanceof EditText && view.getHint() != null && text.equals(view.getHint().toString()))) {
                return view;
            }
        }
        return null;
    }

    static void click(Activity activity, String text) throws Exception {
        Thread.sleep(510); // a button takes one click in 500 ms
        view(activity, text).performClick();
    }

    static void waitFor(final Activity activity, final String text) throws Exception {
        StandInTestRunner.idleUntil(() -> view(activity, text) != null);
    }

    static void waitForToast(String text) throws Exception {
        StandInTestRunner.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Presses a key of the safe keyboard shown in the activity: a digit, -1 delete or -2 enter
     */
    static void key(Activity activity, int key) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View keyboard = content.getChildAt(content.getChildCount() - 1);
        List<TextView> labels = LoginTestSupport.find(keyboard, TextView.class);
        int index = key < 0 ? key : Arrays.asList(SafeBoardUtil.getImages()).indexOf("n_key_" + key + "_nor.png");
        // portrait: three keys a row, the last row enter, key 9, delete; landscape: 0-4 delete, 5-9 enter
        boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int label = land ? (key == -1 ? 5 : key == -2 ? 11 : index < 5 ? index : index + 1)
                : (key == -1 ? 11 : key == -2 ? 9 : index < 9 ? index : 10);
        labels.get(label).performClick();
    }

    static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            key(activity, digit - '0');
        }
    }

    /**
     * The signed-in account pays an order of the amount: the pay page as CoinPayFlow starts it
     */
    static QcoinActivity openPay(Accounts.Account account, String password, int amount) throws Exception {
        LoginTestSupport.signIn(account.name, password);
        String[] order = QcoinPay.newOrder(account, amount);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QcoinActivity.class)
                .putExtra("product_name", "100金币").putExtra("token", order[0]).putExtra("seckey", order[1])
                .putExtra("basefolder_load", "/data/qihoo/270");
        QcoinActivity pay = Robolectric.buildActivity(QcoinActivity.class, intent).setup().get();
        waitFor(pay, "帐号：" + account.name);
        return pay;
    }

    /**
     * On the pay page of a user without a pay password: sets it, back on the pay page
     */
    static void setPayPassword(QcoinActivity pay, String loginPwd, String payPwd, String answer) throws Exception {
        click(pay, "设置支付密码");
        view(pay, "请输入登录密码").setText(loginPwd);
        view(pay, "请设置支付密码").setText(payPwd);
        view(pay, "请再次输入支付密码").setText(payPwd);
        LoginTestSupport.find(pay.getWindow().getDecorView(), EditText.class).get(3).setText(answer);
        click(pay, "确认提交");
        waitFor(pay, "请输入Q币支付密码");
    }

    static void pay(QcoinActivity pay, String payPwd) throws Exception {
        view(pay, "请输入Q币支付密码").setText(payPwd);
        click(pay, "确认支付");
    }

    @Test
    public void setThePayPasswordThenPayUnpaidWithIt() throws Exception {
        Accounts.Account ann = Accounts.register("qcoin_ann", "ann-login-1");
        QcoinActivity pay = openPay(ann, "ann-login-1", 10);
        assertNotNull(view(pay, "100金币"));
        // a panel shown without a pay password, then without a mobile password, offers to set the latter
        PaymentPanel panel = new PaymentPanel(pay, null);
        panel.setOrder(new OrderInfo());
        panel.controller.showState(2);
        panel.controller.showState(3);
        assertEquals("设置手机支付密码", ((TextView) ((ViewGroup) panel.controller.container.getChildAt(0)).getChildAt(0)).getText().toString());

        click(pay, "设置支付密码");
        view(pay, "请输入登录密码").setText("ann-login-1");
        view(pay, "请设置支付密码").setText("ann-pay-1");
        view(pay, "请再次输入支付密码").setText("ann-pay-2");
        LoginTestSupport.find(pay.getWindow().getDecorView(), EditText.class).get(3).setText("金星");
        click(pay, "确认提交");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        view(pay, "请再次输入支付密码").setText("ann-pay-1");
        click(pay, "确认提交");
        waitFor(pay, "请输入Q币支付密码");

        pay(pay, "ann-pay-x");
        waitForToast("密码错误，还可再试2次");
        assertFalse(pay.isFinishing());

        pay(pay, "ann-pay-1");
        StandInTestRunner.idleUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertEquals("Q币余额不足，未支付", shadowOf(pay).getResultIntent().getStringExtra("result_msg"));
    }

    @Test
    public void payWithTheMobilePasswordOnTheSafeKeyboard() throws Exception {
        Accounts.Account dave = Accounts.register("qcoin_dave", "dave-login-1");
        QcoinPay.setMobilePwd(dave.qid, "135790");
        QcoinPay.setBalance(dave.qid, 50);
        QcoinActivity pay = openPay(dave, "dave-login-1", 10);
        // the keyboard opens by itself; a wrong password is refused by the server
        StandInTestRunner.idleUntil(() -> SafeBoardUtil.getSec().isEmpty() && view(pay, "○○○○○○") != null
                && ((ViewGroup) pay.findViewById(android.R.id.content)).getChildCount() == 2);
        type(pay, "135791");
        key(pay, -2);
        waitForToast("密码错误，还可再试2次");

        click(pay, "●●●●●●");
        type(pay, "1357");
        key(pay, -1);
        assertNotNull(view(pay, "●●●○○○"));
        type(pay, "790");
        key(pay, -2);
        StandInTestRunner.idleUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(40, QcoinPay.balance(dave.qid));
    }

    @Test
    public void resetThePayPasswordBySmsCodeOrSecurityAnswer() throws Exception {
        Accounts.Account bob = Accounts.register("qcoin_bob", "bob-login-1");
        QcoinActivity pay = openPay(bob, "bob-login-1", 10);
        QcoinPay.bindPhone(bob.qid, "13700000001");
        setPayPassword(pay, "bob-login-1", "bob-pay-1", "北京");
        click(pay, "忘记密码？");
        click(pay, "获取验证码");
        waitFor(pay, "60秒后重新获取");
        view(pay, "请输入验证码").setText(QcoinPay.smsCode("13700000001"));
        view(pay, "请设置支付密码").setText("bob-pay-2");
        view(pay, "请再次输入支付密码").setText("bob-pay-2");
        click(pay, "确认提交");
        waitFor(pay, "请输入Q币支付密码");
        pay(pay, "bob-pay-2");
        StandInTestRunner.idleUntil(pay::isFinishing);
        assertEquals("Q币余额不足，未支付", shadowOf(pay).getResultIntent().getStringExtra("result_msg"));

        Accounts.Account carol = Accounts.register("carol@mail.example", "carol-login-1");
        pay = openPay(carol, "carol-login-1", 10);
        setPayPassword(pay, "carol-login-1", "carol-pay-1", "刘德华");
        click(pay, "忘记密码？");
        assertNotNull(view(pay, "您最喜爱的明星"));
        EditText answer = LoginTestSupport.find(pay.getWindow().getDecorView(), EditText.class).get(0);
        answer.setText("周杰伦");
        view(pay, "请设置支付密码").setText("carol-pay-2");
        view(pay, "请再次输入支付密码").setText("carol-pay-2");
        click(pay, "确认提交");
        waitForToast("密保答案错误");
        answer.setText("刘德华");
        click(pay, "确认提交");
        waitFor(pay, "请输入Q币支付密码");
        pay(pay, "carol-pay-2");
        StandInTestRunner.idleUntil(pay::isFinishing);
        assertTrue(shadowOf(pay).getResultIntent().getStringExtra("result_msg").contains("余额不足"));
    }
}
