package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Stand-in for the Qihoo backend's Sina Weibo binding and sharing (api.example/10/sinaweibo/*) and
 * for Weibo's authorization page, which can't be had here. Requests are DES-signed like the user
 * login's and answered DES-encrypted, for the user of the access token (an unknown or expired one
 * gets errno 4001, login expired). gettoken: status 1 when the user has bound Weibo, else 0 with
 * the bind page's url; bind: the authorization page (GET) and its confirmation (POST), which binds
 * the user and redirects to bindresult?status=1; share: keeps a bound user's post (text, picture).
 */
public class SinaWeibo {
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> tickets = new ConcurrentHashMap<String, String>();
    private static final Set<String> bound = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Map<String, List<Post>> posts = new ConcurrentHashMap<String, List<Post>>();

    public static class Post {
        public final String text;
        public final byte[] picture;

        Post(String text, byte[] picture) {
            this.text = text;
            this.picture = picture;
        }
    }

    /**
     * A call for the user of the access token: its answer's data, or the refusal (errno, message)
     */
    private abstract static class UserCall implements HttpHandler {
        abstract Object answer(Accounts.Account account, Map<String, String> params, HttpExchange exchange)
                throws IOException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> p = LoginService.signedParams(exchange);
            Accounts.Account account = p == null ? null : Accounts.byToken(p.get("access_token"));
            Object data = p == null ? new Object[]{5, "签名错误"}
                    : account == null ? new Object[]{4001, "登录已过期"} : answer(account, p, exchange);
            JSONObject answer;
            if (data instanceof Object[]) {
                answer = LoginService.json("errmsg", (String) ((Object[]) data)[1]);
                LoginService.put(answer, "errno", ((Object[]) data)[0]);
            } else {
                answer = LoginService.json("errmsg", "ok");
                LoginService.put(answer, "errno", 0);
                LoginService.put(answer, "data", data);
            }
            StandInServer.reply(exchange, 200, LoginService.des(Cipher.ENCRYPT_MODE, answer.toString()));
        }
    }

    static void register() {
        StandInServer.route("api.example/10/sinaweibo/gettoken", new UserCall() {
            @Override
            Object answer(Accounts.Account account, Map<String, String> params, HttpExchange exchange) {
                if (bound.contains(account.qid)) {
                    return status(1);
                }
                String ticket = Long.toHexString(random.nextLong());
                tickets.put(ticket, account.qid);
                JSONObject data = status(0);
                LoginService.put(data, "bindurl", "http://api.example/10/sinaweibo/bind?ticket=" + ticket);
                return data;
            }
        });
        StandInServer.route("api.example/10/sinaweibo/bind", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String ticket = StandInServer.params(exchange).get("ticket");
                if ("GET".equals(exchange.getRequestMethod())) {
                    StandInServer.reply(exchange, 200, "<html><body><form method=\"post\">"
                            + "<input type=\"hidden\" name=\"ticket\" value=\"" + ticket + "\"/>"
                            + "<input type=\"submit\" value=\"授权绑定微博\"/></form></body></html>");
                    return;
                }
                String qid = ticket == null ? null : tickets.remove(ticket);
                if (qid != null) {
                    bound.add(qid);
                }
                exchange.getResponseHeaders().set("Location",
                        "http://api.example/10/sinaweibo/bindresult?status=" + (qid != null ? 1 : 0));
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
        });
        StandInServer.route("api.example/10/sinaweibo/share", new UserCall() {
            @Override
            Object answer(Accounts.Account account, Map<String, String> params, HttpExchange exchange) throws IOException {
                if (!bound.contains(account.qid)) {
                    return new Object[]{1, "未绑定微博"};
                }
                List<Post> list = posts.computeIfAbsent(account.qid, k -> Collections.synchronizedList(new ArrayList<Post>()));
                list.add(new Post(params.get("content"), filePart(exchange)));
                JSONObject data = status(1);
                LoginService.put(data, "id", list.size());
                return data;
            }
        });
    }

    private static JSONObject status(int status) {
        JSONObject data = new JSONObject();
        LoginService.put(data, "status", status);
        return data;
    }

    /**
     * The file of a multipart body (one part), or null
     */
    private static byte[] filePart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data; boundary=")) {
            return null;
        }
        byte[] body = StandInServer.body(exchange);
        String text = new String(body, "ISO-8859-1");
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.lastIndexOf("\r\n--" + type.substring(type.indexOf('=') + 1));
        return Arrays.copyOfRange(body, start, end);
    }

    /**
     * For a test: the posts the user shared
     */
    public static List<Post> posts(String qid) {
        return posts.containsKey(qid) ? posts.get(qid) : Collections.<Post>emptyList();
    }
}
