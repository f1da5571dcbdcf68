package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the Q-coin pay servers (which can't be had here). The gateway
 * api.paygate.example/securePay answers for an order's token, signed with the order's seckey: the
 * order and its payer (for a bound phone, the token and sign of the mobile-password links), paying
 * it with the pay password or the mobile password (three wrong tries lock it), setting the pay
 * password (checks the login password) and resetting it by SMS code or security answer.
 * pay.example/YaMobi answers for the user of the T cookie: how to verify before setting the mobile
 * password, SMS checks of a phone (binding it), setting and closing the mobile password, and a
 * trade for paying with it. Balances start at 0, so a payment is refused as unpaid unless a test's
 * own setBalance gives the coins; SMS codes are kept for the test to read. Answers are
 * {"result_code": "0" or an error code, "result_msg", "record"}.
 */
public class QcoinPay {
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private static final Map<String, Payer> payers = new ConcurrentHashMap<String, Payer>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();

    private static class Order {
        Accounts.Account account;
        String seckey;
        int amount;
        boolean paid;
    }

    /**
     * A user's Q-coin state: the hashes of the pay password and answer, the MD5 of the mobile password
     */
    private static class Payer {
        int balance;
        String payPwd;
        String question;
        String answer;
        String mobilePwd;
        String verifyToken;
        int tries = 3;
    }

    private static Payer payer(String qid) {
        Payer payer = payers.get(qid);
        if (payer == null) {
            payers.put(qid, payer = new Payer());
        }
        return payer;
    }

    private static String hex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", random.nextInt(256)));
        }
        return hex.toString();
    }

    /**
     * As the order server does: an unpaid order of the account; returns its token and seckey
     */
    public static String[] newOrder(Accounts.Account account, int amount) {
        Order order = new Order();
        order.account = account;
        order.seckey = hex(16);
        order.amount = amount;
        String token = hex(16);
        orders.put(token, order);
        return new String[]{token, order.seckey};
    }

    /**
     * For a test: the user's Q-coin balance
     */
    public static void setBalance(String qid, int coins) {
        payer(qid).balance = coins;
    }

    public static int balance(String qid) {
        return payer(qid).balance;
    }

    /**
     * For a test, as the phone receives it: the SMS code last sent to the number
     */
    public static String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /**
     * For a test, as the user did before: the phone bound to the account
     */
    public static void bindPhone(String qid, String mobile) {
        AccountApi.phones.put(qid, mobile);
    }

    /**
     * For a test, as the user did before: the mobile password
     */
    public static void setMobilePwd(String qid, String pwd) {
        payer(qid).mobilePwd = LoginService.md5(pwd);
    }

    /**
     * For a test: the MD5 of the user's mobile password, or null
     */
    public static String mobilePwd(String qid) {
        return payer(qid).mobilePwd;
    }

    private interface Call {
        /**
         * @return the answer: ok(record) or refuse(code, message)
         */
        JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order) throws Exception;
    }

    private static JSONObject refuse(String code, String message) {
        return LoginService.json("result_code", code, "result_msg", message);
    }

    private static JSONObject ok(JSONObject record) {
        JSONObject answer = refuse("0", "");
        LoginService.put(answer, "record", record);
        return answer;
    }

    private static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
        StandInServer.reply(exchange, 200, answer.toString());
    }

    /**
     * A gateway call: for the order of the token, with a right sign
     */
    private static void securePay(String name, final Call call) {
        StandInServer.route("api.paygate.example/securePay/" + name, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = new TreeMap<String, String>(StandInServer.params(exchange));
                Order order = orders.get(String.valueOf(params.get("token")));
                String sign = params.remove("sign");
                StringBuilder signed = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    signed.append(entry).append('&');
                }
                try {
                    reply(exchange, order == null || !LoginService.md5(signed + order.seckey).equals(sign)
                            ? refuse("1001", "订单无效")
                            : call.answer(order.account, payer(order.account.qid), params, order));
                } catch (Exception e) {
                    reply(exchange, refuse("1002", "参数错误"));
                }
            }
        });
    }

    /**
     * A YaMobi call: for the user of the T cookie
     */
    private static void yaMobi(String name, final Call call) {
        StandInServer.route("pay.example/YaMobi/" + name, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Accounts.Account account = Accounts.byToken(LoginService.cookie(exchange, "T"));
                try {
                    reply(exchange, account == null ? refuse("1009", "登录已失效")
                            : call.answer(account, payer(account.qid), StandInServer.params(exchange), null));
                } catch (Exception e) {
                    reply(exchange, refuse("1002", "参数错误"));
                }
            }
        });
    }

    /**
     * What the client encrypted with the order's seckey (key the first 16 characters, iv the rest)
     */
    private static String decrypt(Order order, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(order.seckey.substring(0, 16).getBytes("UTF-8"), "AES"),
                new IvParameterSpec(order.seckey.substring(16).getBytes("UTF-8")));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
    }

    private static JSONObject sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return refuse("1003", "手机号格式不正确");
        }
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok(new JSONObject());
    }

    private static boolean codeIsRight(String mobile, String code) {
        return mobile != null && code != null && code.equals(smsCodes.get(mobile)) && smsCodes.remove(mobile) != null;
    }

    static void register() {
        securePay("orderInfo", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order) {
                String phone = AccountApi.phone(account.qid);
                int state = payer.tries == 0 ? 4 : payer.mobilePwd != null ? 1 : payer.payPwd != null ? 0
                        : phone != null ? 3 : 2;
                // for a bound phone, the token and sign of the mobile-password links
                String mobileToken = phone == null ? null : LoginService.md5(account.qid + order.seckey);
                JSONObject record = LoginService.json("loginName", account.name, "balance", "" + payer.balance,
                        "amount", "" + order.amount, "resetMobile", phone, "mobileNumber", phone,
                        "mobileToken", mobileToken, "mobileSign", phone == null ? null : LoginService.md5(phone + mobileToken),
                        "resetEmail", account.name.contains("@") ? account.name : "", "resetQuestion", payer.question);
                LoginService.put(record, "state", state);
                return ok(record);
            }
        });
        securePay("payOrder", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order)
                    throws Exception {
                String mobilePwd = params.get("yaphonepwd");
                boolean right = mobilePwd != null ? LoginService.md5(mobilePwd).equals(payer.mobilePwd)
                        : decrypt(order, params.get("qid_paypwd")).equals(payer.payPwd);
                if (payer.tries == 0 || !right) {
                    payer.tries = Math.max(0, payer.tries - 1);
                    JSONObject wrong = refuse("2001", payer.tries > 0 ? "密码错误，还可再试" + payer.tries + "次" : "密码错误次数过多");
                    LoginService.put(wrong, "record", LoginService.json("retry", "" + payer.tries));
                    return wrong;
                }
                payer.tries = 3;
                if (order.paid) {
                    return refuse("2002", "订单已支付");
                }
                if (payer.balance < order.amount) {
                    return refuse("2003", "Q币余额不足，未支付");
                }
                payer.balance -= order.amount;
                order.paid = true;
                return ok(LoginService.json("amount", "" + order.amount));
            }
        });
        securePay("initQidPaypwd", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order)
                    throws Exception {
                if (!decrypt(order, params.get("loginpwd")).equals(LoginService.md5(account.password))) {
                    return refuse("2004", "登录密码错误");
                }
                payer.payPwd = decrypt(order, params.get("paypwd"));
                payer.question = params.get("question");
                payer.answer = decrypt(order, params.get("answer"));
                payer.tries = 3;
                return ok(new JSONObject());
            }
        });
        securePay("sendSMSCode", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order) {
                String phone = params.get("phone");
                return phone != null && phone.equals(AccountApi.phone(account.qid)) ? sendCode(phone)
                        : refuse("2005", "不是绑定的手机");
            }
        });
        securePay("resetQcoinPayPwd", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order) {
                boolean right = "sms_code".equals(params.get("by"))
                        ? codeIsRight(AccountApi.phone(account.qid), params.get("reset_smscode"))
                        : payer.answer != null && params.get("reset_question").equals(payer.question)
                        && params.get("reset_answer").equals(payer.answer);
                if (!right) {
                    return refuse("2006", "sms_code".equals(params.get("by")) ? "验证码错误" : "密保答案错误");
                }
                payer.payPwd = params.get("reset_paypass");
                payer.tries = 3;
                return ok(new JSONObject());
            }
        });

        yaMobi("openPhonePwd", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order) {
                String phone = AccountApi.phone(account.qid);
                return ok(phone != null ? LoginService.json("case", "mobile", "mobile", phone)
                        : account.name.contains("@") ? LoginService.json("case", "mail", "uc_page", "https://pay.example/uc/bindPhone")
                        : LoginService.json("case", "none"));
            }
        });
        yaMobi("hasPasswd", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order) {
                return ok(LoginService.json("yaphonepwd", payer.mobilePwd != null ? "Y" : "N"));
            }
        });
        yaMobi("addOrderByMobi", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order) {
                return payer.mobilePwd == null ? refuse("1008", "未设置手机支付密码")
                        : ok(LoginService.json("trade_id", hex(8)));
            }
        });
        yaMobi("checkPhone", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order) {
                String mobile = params.get("mobile");
                for (Map.Entry<String, String> bound : AccountApi.phones.entrySet()) {
                    if (bound.getValue().equals(mobile) && !bound.getKey().equals(account.qid)) {
                        return refuse("1004", "该手机号已绑定其他帐号");
                    }
                }
                return ok(new JSONObject());
            }
        });
        yaMobi("sendPhoneCode", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order) {
                return sendCode(params.get("mobile"));
            }
        });
        yaMobi("checkPhoneCode", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order) {
                if (!codeIsRight(params.get("mobile"), params.get("code"))) {
                    return refuse("1005", "验证码错误");
                }
                AccountApi.phones.put(account.qid, params.get("mobile"));
                payer.verifyToken = hex(8);
                return ok(LoginService.json("verify_code_token", payer.verifyToken));
            }
        });
        yaMobi("setPhonePwd", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order) {
                String token = params.get("verify_code_token");
                if (AccountApi.phone(account.qid) == null || token != null && !token.equals(payer.verifyToken)) {
                    return refuse("1006", "请先验证手机");
                }
                payer.mobilePwd = params.get("yaphonepwd");
                payer.verifyToken = null;
                return ok(new JSONObject());
            }
        });
        yaMobi("closePhonePwd", new Call() {
            @Override
            public JSONObject answer(Accounts.Account account, Payer payer, Map<String, String> params, Order order) {
                payer.mobilePwd = null;
                return ok(new JSONObject());
            }
        });
    }
}
