package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's pay server (mpay.example), a billing service that can't be had here:
 * the user's pay types and bound bank cards (user_query), the pay page's config (act_config), the
 * credit whitelist (launch) and orders (order). An order is charged only when a test has called
 * payNextOrder: by default every charge answers unpaid. A 360-coin order only gets its token and
 * seckey here (QcoinPay.newOrder); the Q-coin gateway charges it. An access token that is unknown or expired answers 4010201.
 */
public class PayServer {
    private static final Map<String, List<String>> cards = new ConcurrentHashMap<String, List<String>>();
    private static final Map<String, List<String>> orders = new ConcurrentHashMap<String, List<String>>();
    private static final Set<String> smsApps = ConcurrentHashMap.newKeySet();
    private static final Set<String> creditWhitelist = ConcurrentHashMap.newKeySet();
    private static volatile boolean payNext = false;
    private static int lastOrder = 1000;

    /**
     * For a test: the user binds a bank card
     */
    public static void bindCard(String qid, String name) {
        cards.putIfAbsent(qid, new CopyOnWriteArrayList<String>());
        cards.get(qid).add(name);
    }

    /**
     * For a test: the app (its app key) may take China Mobile SMS pay
     */
    public static void openSmsPay(String appKey) {
        smsApps.add(appKey);
    }

    /**
     * For a test: the user may pay on credit (CREDIT_MO9)
     */
    public static void putOnCreditWhitelist(String qid) {
        creditWhitelist.add(qid);
    }

    /**
     * For a test: the next order that the server charges is paid
     */
    public static void payNextOrder() {
        payNext = true;
    }

    /**
     * The orders that the user placed, as "pay_type amount" (amount in fen)
     */
    public static List<String> orders(String qid) {
        orders.putIfAbsent(qid, new CopyOnWriteArrayList<String>());
        return orders.get(qid);
    }

    /**
     * A call for the user of the access token: the answer, or null for an unknown or expired token
     */
    private abstract static class UserCall implements HttpHandler {
        abstract JSONObject answer(Accounts.Account account, Map<String, String> params) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> params = StandInServer.params(exchange);
            Accounts.Account account = Accounts.byToken(params.get("access_token"));
            try {
                JSONObject answer = account == null ? null : answer(account, params);
                if (answer == null) {
                    answer = new JSONObject().put("error_code", 4010201).put("error", "access_token 无效");
                }
                StandInServer.reply(exchange, 200, answer.toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void register() {
        StandInServer.route("mpay.example/sdk/user_query", new UserCall() {
            @Override
            JSONObject answer(Accounts.Account account, Map<String, String> params) throws Exception {
                JSONArray payTypes = new JSONArray()
                        .put(new JSONObject().put("type", "360BI").put("max_amount", 10000000))
                        .put(new JSONObject().put("type", "BANK_QUICKPAY").put("max_amount", 500000))
                        .put(new JSONObject().put("type", "CREDIT_MO9").put("max_amount", 100000));
                JSONArray channels = new JSONArray();
                List<String> bound = cards.get(account.qid);
                for (int i = 0; bound != null && i < bound.size(); i++) {
                    channels.put(new JSONObject().put("id", account.qid + "-" + i).put("name", bound.get(i))
                            .put("enabled", true));
                }
                return new JSONObject().put("error_code", 0)
                        .put("data", new JSONObject().put("pay_types", payTypes).put("channels", channels));
            }
        });
        StandInServer.route("mpay.example/sdk/act_config", new UserCall() {
            @Override
            JSONObject answer(Accounts.Account account, Map<String, String> params) throws Exception {
                JSONObject config = new JSONObject().put("config_id", "pay-" + params.get("type"))
                        .put("ads", new JSONArray()).put("sms_white", smsApps.contains(params.get("app_key")));
                return new JSONObject().put("error_code", 0).put("data", config);
            }
        });
        StandInServer.route("mpay.example/sdk/launch", new UserCall() {
            @Override
            JSONObject answer(Accounts.Account account, Map<String, String> params) throws Exception {
                return new JSONObject().put("error_code", 0).put("credit_white", creditWhitelist.contains(account.qid));
            }
        });
        StandInServer.route("mpay.example/sdk/order", new UserCall() {
            @Override
            JSONObject answer(Accounts.Account account, Map<String, String> params) throws Exception {
                orders(account.qid).add(params.get("pay_type") + " " + params.get("amount"));
                String orderId;
                synchronized (PayServer.class) {
                    orderId = String.valueOf(++lastOrder);
                }
                if ("360BI".equals(params.get("pay_type"))) {
                    // a Q-coin is one yuan; the amount comes in fen
                    String[] order = QcoinPay.newOrder(account, Integer.parseInt(params.get("amount")) / 100);
                    return new JSONObject().put("error_code", 0).put("order_id", orderId).put("record",
                            new JSONObject().put("token", order[0]).put("seckey", order[1]));
                }
                if (!payNext) {
                    return new JSONObject().put("error_code", 1).put("error", "支付未完成");
                }
                payNext = false;
                return new JSONObject().put("error_code", 0).put("order_id", orderId);
            }
        });
    }
}
