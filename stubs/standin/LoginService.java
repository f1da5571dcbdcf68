package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for Qihoo's sign-in services: the OAuth server (sign-in that sets the Q/T login
 * cookies, authorization code, access token), the user-login server (DES-signed, answers
 * DES-encrypted) and the open API's captcha. Each answers for the account and credentials
 * in the request, from Accounts.
 */
class LoginService {
    static final String DES_KEY = "q1h2o3o4";
    private static final SecureRandom random = new SecureRandom();

    static void register() {
        StandInServer.route("openapi.360.cn/oauth2/login.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = signedParams(exchange);
                String cookie = p == null ? null : Accounts.signIn(p.get("account"), p.get("password"));
                if (cookie == null) {
                    envelope(exchange, 5010, "帐号或密码错误", new JSONObject());
                    return;
                }
                Accounts.Account account = Accounts.byToken(cookie);
                exchange.getResponseHeaders().add("Set-Cookie", "Q=u%3D" + account.qid + "; Path=/");
                exchange.getResponseHeaders().add("Set-Cookie", "T=" + cookie + "; Path=/");
                envelope(exchange, 0, "", json("qid", account.qid, "q", "u=" + account.qid, "t", cookie));
            }
        });
        StandInServer.route("openapi.360.cn/oauth2/authorize.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Accounts.Account account = Accounts.byToken(cookie(exchange, "T"));
                if (account == null) {
                    envelope(exchange, 4010, "未登录", new JSONObject());
                    return;
                }
                envelope(exchange, 0, "", json("code", Accounts.issue(account),
                        "state", StandInServer.params(exchange).get("state")));
            }
        });
        StandInServer.route("openapi.360.cn/oauth2/access_token.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Accounts.Account account = Accounts.take(StandInServer.params(exchange).get("code"));
                if (account == null) {
                    envelope(exchange, 4011, "授权码无效", new JSONObject());
                    return;
                }
                String token = Accounts.issue(account);
                JSONObject content = json("access_token", token, "refresh_token", "", "scope", "basic");
                put(content, "expires_in", Accounts.expiresIn(token));
                envelope(exchange, 0, "", content);
            }
        });
        StandInServer.route("login.service.example/10/user/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = signedParams(exchange);
                JSONObject answer;
                if (p == null) {
                    answer = json("errmsg", "签名错误");
                    put(answer, "errno", 5);
                } else {
                    String token = p.get("access_token");
                    Accounts.Account account = Accounts.byToken(token);
                    if (account == null) {
                        answer = json("errmsg", "access token 无效");
                        put(answer, "errno", 4010201);
                    } else {
                        Accounts.openSession(token);
                        JSONObject tokenInfo = new JSONObject();
                        put(tokenInfo, "expires_in", Accounts.expiresIn(token));
                        JSONObject accessInfo = json("accessToken", token);
                        put(accessInfo, "token_info", tokenInfo);
                        JSONObject data = json("qid", account.qid, "username", account.name);
                        put(data, "accessinfo", accessInfo);
                        put(data, "shareapp_result", p.containsKey("shareapp_from") ? 1 : 0);
                        answer = json("errmsg", "");
                        put(answer, "errno", 0);
                        put(answer, "data", data);
                    }
                }
                StandInServer.reply(exchange, 200, des(Cipher.ENCRYPT_MODE, answer.toString()));
            }
        });
        StandInServer.route("api.example/10/intf.php?method=UserIntf.getCaptcha", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                envelope(exchange, 0, "", json("sc", Long.toHexString(random.nextLong())));
            }
        });
    }

    /**
     * The request's plain parameters with the DES-encrypted "m" ones, when "sign" is right; else null
     */
    static Map<String, String> signedParams(HttpExchange exchange) throws IOException {
        String raw = StandInServer.rawParams(exchange);
        Map<String, String> query = StandInServer.decode(raw);
        String m = query.get("m") == null ? null : des(Cipher.DECRYPT_MODE, query.get("m"));
        if (m == null) {
            return null;
        }
        List<String> pieces = new ArrayList<String>();
        for (String piece : raw.split("&")) {
            if (!piece.startsWith("m=") && !piece.startsWith("sign=")) {
                pieces.add(piece);
            }
        }
        Map<String, String> params = new HashMap<String, String>(query);
        for (String piece : m.split("&")) {
            pieces.add(piece);
            int eq = piece.indexOf('=');
            params.put(piece.substring(0, eq), URLDecoder.decode(piece.substring(eq + 1), "UTF-8"));
        }
        Collections.sort(pieces, (a, b) -> a.substring(0, a.indexOf('=')).compareTo(b.substring(0, b.indexOf('='))));
        return md5(String.join("&", pieces) + DES_KEY).equals(query.get("sign")) ? params : null;
    }

    static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        for (String header : headers == null ? Collections.<String>emptyList() : headers) {
            for (String pair : header.split(";")) {
                HttpCookie cookie = HttpCookie.parse("Set-Cookie: " + pair.trim()).get(0);
                if (cookie.getName().equals(name)) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    private static void envelope(HttpExchange exchange, int code, String msg, JSONObject content) throws IOException {
        JSONObject answer = json("error_msg", msg);
        put(answer, "error_code", code);
        put(answer, "content", content);
        StandInServer.reply(exchange, 200, answer.toString());
    }

    static JSONObject json(String... pairs) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(json, pairs[i], pairs[i + 1]);
        }
        return json;
    }

    static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String des(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(DES_KEY.getBytes("UTF-8"), "DES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
