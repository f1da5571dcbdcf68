package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for Qihoo's registration on the open API, which can't be had here: quick registration
 * of an account name and password (UserIntf.register, through Accounts, so the account can then
 * sign in; a taken name is refused) and real-name registration of the user of an access token
 * (UserIntf.realNameRegister; the ID-card number must be of the 18-digit form with its check
 * digit), keeping the real name and ID-card number per account, and the anti-addiction query of a
 * token's user (UserIntf.antiAddictionQuery: status 0 no real name, 1 under 18, 2 adult, by the
 * birth date in the ID-card number). Answers in the open API's envelope.
 */
public class RegisterApi {
    private static final Map<String, String> realNames = new HashMap<String, String>();
    private static final Map<String, String> idCards = new HashMap<String, String>();

    static void register() {
        StandInServer.route("api.example/10/intf.php?method=UserIntf.register", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StandInServer.params(exchange);
                Accounts.Account account = Accounts.register(p.get("account"), p.get("password"));
                if (account == null) {
                    envelope(exchange, 1037, "帐号已被注册", new JSONObject());
                    return;
                }
                envelope(exchange, 0, "", LoginService.json("qid", account.qid, "username", account.name));
            }
        });
        StandInServer.route("api.example/10/intf.php?method=UserIntf.realNameRegister", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StandInServer.params(exchange);
                Accounts.Account account = Accounts.byToken(p.get("access_token"));
                if (account == null) {
                    envelope(exchange, 4010, "未登录", new JSONObject());
                } else if (!isIdCard(p.get("idcard"))) {
                    envelope(exchange, 1201, "身份证号码无效", new JSONObject());
                } else {
                    synchronized (realNames) {
                        realNames.put(account.qid, p.get("realname"));
                        idCards.put(account.qid, p.get("idcard"));
                    }
                    envelope(exchange, 0, "", LoginService.json("qid", account.qid));
                }
            }
        });
        StandInServer.route("api.example/10/intf.php?method=UserIntf.antiAddictionQuery", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Accounts.Account account = Accounts.byToken(StandInServer.params(exchange).get("access_token"));
                if (account == null) {
                    envelope(exchange, 4010, "未登录", new JSONObject());
                    return;
                }
                String id;
                synchronized (realNames) {
                    id = idCards.get(account.qid);
                }
                int status = id == null ? 0
                        : LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).plusYears(18)
                        .isAfter(LocalDate.now()) ? 1 : 2;
                JSONObject content = LoginService.json("qid", account.qid);
                LoginService.put(content, "status", status);
                envelope(exchange, 0, "", content);
            }
        });
    }

    /**
     * For a test: the real name registered for the account, or null
     */
    public static String realName(String qid) {
        synchronized (realNames) {
            return realNames.get(qid);
        }
    }

    /**
     * 17 digits and a check digit (ISO 7064 MOD 11-2, 10 written X)
     */
    private static boolean isIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static void envelope(HttpExchange exchange, int code, String msg, JSONObject content) throws IOException {
        JSONObject answer = LoginService.json("error_msg", msg);
        LoginService.put(answer, "error_code", code);
        LoginService.put(answer, "content", content);
        StandInServer.reply(exchange, 200, answer.toString());
    }
}
