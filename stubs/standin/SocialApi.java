package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Qihoo's social API (api.example/10/...): DES-signed requests for the user of an
 * access token that has a session on the user-login server (else errno 4001), DES-encrypted
 * answers. Game-score ranking (best score per list), privacy settings, game friends (made by a
 * test's call, as the real service makes them elsewhere), a user's profile by qid, and invites:
 * to a phone (no SMS can be sent here: the text is kept for a test to read) or as a text to share.
 */
public class SocialApi {
    private static final Map<String, Map<String, Long>> scores = new ConcurrentHashMap<String, Map<String, Long>>();
    private static final Map<String, Map<String, String>> privacy = new ConcurrentHashMap<String, Map<String, String>>();
    private static final Map<String, List<Object[]>> friends = new ConcurrentHashMap<String, List<Object[]>>();
    private static final Map<String, String> sms = new ConcurrentHashMap<String, String>();

    /**
     * A call for the user of the token: the answer's data, or the error message (a String)
     */
    private abstract static class UserCall implements HttpHandler {
        abstract Object answer(Accounts.Account account, Map<String, String> params) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> params = LoginService.signedParams(exchange);
            Accounts.Account account = params == null ? null : Accounts.bySession(params.get("access_token"));
            Object data;
            try {
                data = params == null ? "签名错误" : account == null ? "未登录" : answer(account, params);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            boolean refused = data instanceof String;
            JSONObject answer = LoginService.json("errmsg", refused ? (String) data : "");
            LoginService.put(answer, "errno", !refused ? 0 : params != null && account == null ? 4001 : 1);
            LoginService.put(answer, "data", refused ? new JSONObject() : data);
            StandInServer.reply(exchange, 200, LoginService.des(Cipher.ENCRYPT_MODE, answer.toString()));
        }
    }

    static void register() {
        route("rank/up", new UserCall() {
            @Override
            Object answer(Accounts.Account account, Map<String, String> params) throws Exception {
                long score = Long.parseLong(params.get("score"));
                Map<String, Long> list = scores.computeIfAbsent(String.valueOf(params.get("topnid")),
                        k -> new ConcurrentHashMap<String, Long>());
                list.merge(account.qid, score, Math::max);
                long best = list.get(account.qid);
                int rank = 1;
                for (long other : list.values()) {
                    rank += other > best ? 1 : 0;
                }
                return new JSONObject().put("score", best).put("rank", rank);
            }
        });
        route("user/setprivacy", new UserCall() {
            @Override
            Object answer(Accounts.Account account, Map<String, String> params) throws Exception {
                Map<String, String> settings = new ConcurrentHashMap<String, String>();
                for (String key : new String[]{"sdkaccesscontact", "sdkinvitefriendname"}) {
                    if (!"on".equals(params.get(key)) && !"off".equals(params.get(key))) {
                        return key + " 应为 on 或 off";
                    }
                    settings.put(key, params.get(key));
                }
                privacy.put(account.qid, settings);
                return new JSONObject().put("status", 1);
            }
        });
        route("friend/list", new UserCall() {
            @Override
            Object answer(Accounts.Account account, Map<String, String> params) throws Exception {
                long since = Long.parseLong(params.get("lasttime"));
                long now = System.currentTimeMillis();
                JSONArray added = new JSONArray();
                for (Object[] friend : friends.getOrDefault(account.qid, new ArrayList<Object[]>())) {
                    if ((Long) friend[1] > since && (Long) friend[1] <= now) {
                        added.put(AccountApi.profile((Accounts.Account) friend[0]));
                    }
                }
                return new JSONObject().put("lasttime", String.valueOf(now)).put("friends", added);
            }
        });
        route("user/info", new UserCall() {
            @Override
            Object answer(Accounts.Account account, Map<String, String> params) throws Exception {
                Accounts.Account user = Accounts.byQid(params.get("qid"));
                if (user == null) {
                    return "用户不存在";
                }
                boolean friend = false;
                for (Object[] f : friends.getOrDefault(account.qid, new ArrayList<Object[]>())) {
                    friend |= f[0] == user;
                }
                return AccountApi.profile(user).put("is_friend", friend);
            }
        });
        route("friend/invite", new UserCall() {
            @Override
            Object answer(Accounts.Account account, Map<String, String> params) throws Exception {
                String nick = params.get("nick");
                String text = (nick == null ? "你的朋友" : nick) + " 邀请你一起玩游戏 " + params.get("appid")
                        + ": http://api.example/10/invite?from=" + account.qid;
                String phone = params.get("phone");
                if (phone == null) {
                    return new JSONObject().put("content", text);
                }
                if (!phone.matches("1\\d{10}")) {
                    return "手机号格式不正确";
                }
                sms.put(phone, text);
                return new JSONObject().put("phone", phone);
            }
        });
    }

    private static void route(String path, HttpHandler call) {
        StandInServer.route("api.example/10/" + path, call);
    }

    /**
     * For a test: the two accounts become friends now
     */
    public static synchronized void befriend(Accounts.Account a, Accounts.Account b) {
        long now = System.currentTimeMillis();
        friends.computeIfAbsent(a.qid, k -> new ArrayList<Object[]>()).add(new Object[]{b, now});
        friends.computeIfAbsent(b.qid, k -> new ArrayList<Object[]>()).add(new Object[]{a, now});
    }

    /**
     * For a test, as the phone receives it: the invite last sent to the number, or null
     */
    public static String sms(String phone) {
        return sms.get(phone);
    }

    /**
     * For a test: the privacy settings last synced for the account, or null
     */
    public static Map<String, String> privacy(String qid) {
        return privacy.get(qid);
    }
}
