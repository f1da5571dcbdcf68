package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's per-user config server (https://config-api.example/mobile/user_config_v3),
 * which can't be had here. The request's parameters come AES-encrypted (d) with a key that is
 * RSA-encrypted for this server (k; the SDK's CipherProvider holds the public half of this key
 * pair); they must be signed with the game's secret and carry the user's login cookies (Q, T).
 * It answers, AES-encrypted with the request's key, the game's module switches, and keeps the
 * device's risk-control data (position, IMSI, ...) per user.
 */
public class UserConfigApi {
    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCoJtMrmhMSxuYwMYfvo97HhVlbF92fcvxn9sB44ngKrnDF+t7Y+tgz7DJxufUuOl1kvsGfBYAJKHz3q7kLpUIBT6vHYpY4OomrTjtCJQJQ0xVPBSb9bFUdn49956g/wJAc+4XEd5lhKISIHh1QDxAjEWHd+8Trsh7fH1FVTSS8TuKApOb0n9uK+O9TAOGswioQ4bsaGtsUUXgvJzRejfrLIMJIf4zUn/KH8A++uTufsO+CNJIO0xl3D+estgYRc6rRRG44DI0BK86uqGC8+MuitY4h34IFWF6jmLWcZYbHePY4R+39GxhT/umi+K8L8hwUriCMYPb+ehfu5mvwN0D/AgMBAAECggEAAdiuM9hdoleDUzNsZfn58tHUZhV9XjysolBYDXAgo4BL9Lfarjly62fEMyCVy+jhnO2W8INa8r7LzCI+Oqlqnk+c7FynrrcbqEErS/TSn95l3d24QPmX633mIuwn67btmF4PC8pUaY9As9mSQkicbGM/BVIVVO5RmTDjkqd9HIFPl9SFwIlfls77HQGrgBebVSbBszDiAUfwYGPPBdeVPgkJ89jB87ys8mRLzPQ1uJGgz0aMRZx8Y6tv+AC7BpsrzxrdaGbQJgFdLoWvG4sCvuG76RoASZt5aRScL5C2LNxNU8LSXO7c4vvgaqJwyGHzrMLJDMu0fUQgxAs6a69wwQKBgQDaJ2G+qwWaAf69+zF7H3aCcpkkuUqH6ImEhNnRrJ1HhV7YuLMgQfeqtqCcUG5fuJ4lRNXblng5GZiM1dFyeFXFx4n4wP8bqCW5SCkB2n3Gaa99EM0yeanFGe9N6AQrIaRgGoF1Sc6AIludQfRpPGoRO9Tj1L5CjjlKYk9tqhliiQKBgQDFUsDZIa7omeodjkAFS2G4jaEWyO8TJSOYOKjr39dIn38q9e7XHhOIsvyHS57lU9Yl5Fde96H1ZSj2hvWb+8/PA3k1kHUfLD7F4rJnofQPzb6StbYaAFGNcH6GbfLp5meJB1fkBo7TTOtvUWIBikHo5UwcI4KvLWn9/1Utvy5FRwKBgQCCfEva4DDZjZfxyu4t1wPrwuAXNz19TXnz6gLfh4AL55pzxwZdpRee5N3soa9jUepGIIZKchY3EThOBRbigVfMlS3RvJ7azBjEWoUstqPEqjJtfD9AkcUaQAkDcGQN6HGJilEk9qCtw99IkMrAp4JKDJ+qJvYmmStrcqJP1g6ZAQKBgFSwj9ShgFCUvsawpwmesPJk1x7QXsv4xK4wo0+ZYuzoh8wIgdoSLpAdQgVPj4Md2Guq9VTtM7X/FPW6NvAbw7U16G/08E/QzaBhC/EusXGW/JQ7KU0/lcD+508LIZcCLK3DWRWlOue1u9arN0Ux8dfjkicBlrVY6IT7cbOQumtBAoGBALSF9vr+1kY66qZGl0ZgUkEk98M0yX4EeY0vXpVsnsAnPHJorw+7a+WMxk9LKvL/uH4cJSy26r0igcSq7Ym2cDL7w4o7JjuIzjdUh1qh5m2GRFnFP8rl3Li6kX3PWUdGbl8c1p4+1NZM23KIqb1iABBbm1dNqHXa0/dNt6BeBLXs";
    /** the games' secrets by app key, as the open platform issued them (see the manifest) */
    private static final Map<String, String> secrets = new HashMap<String, String>();
    private static final Map<String, String> riskControls = new ConcurrentHashMap<String, String>();
    private static final Set<String> messagesOff = ConcurrentHashMap.newKeySet();

    static {
        secrets.put("demo_app_key", "demo_app_secret");
    }

    static void register() {
        StandInServer.route("config-api.example/mobile/user_config_v3", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> request = StandInServer.params(exchange);
                String key = rsaDecrypt(request.get("k"));
                Map<String, String> p = key == null ? null : signed(aes(Cipher.DECRYPT_MODE, request.get("d"), key));
                Accounts.Account account = p == null ? null : Accounts.byToken(p.get("tcookie"));
                JSONObject answer;
                if (account == null || !account.qid.equals(p.get("user_id"))) {
                    answer = LoginService.json("error_msg", p == null ? "签名错误" : "未登录");
                    LoginService.put(answer, "error_code", 1);
                } else {
                    riskControls.put(account.qid, String.valueOf(rsaDecrypt(p.get("risk_control"))));
                    answer = parse("{\"error_code\":0,\"credit_verify_amount\":20000,\"module_config\":{\"switch\":{"
                            + "\"message\":{\"is_on\":" + (messagesOff.contains(account.qid) ? 0 : 1) + ",\"min_interval\":600,\"max_interval\":900},\"memory_clear\":{\"is_on\":1},"
                            + "\"customer_service\":{\"is_on\":1},\"forum\":{\"is_on\":0,\"url\":\"\"},"
                            + "\"mobilepwd\":{\"limit_switch\":0,\"hasmobilepwd\":0}}}}");
                }
                StandInServer.reply(exchange, 200, key == null ? answer.toString() : aes(Cipher.ENCRYPT_MODE, answer.toString(), key));
            }
        });
    }

    /**
     * The parameters of "k=v&...&sign=...", when sign is md5 of the plain k=v pieces (sorted) and
     * the secret of the app_key; else null
     */
    static Map<String, String> signed(String query) throws IOException {
        if (query == null) {
            return null;
        }
        Map<String, String> params = new TreeMap<String, String>(StandInServer.decode(query));
        String sign = params.remove("sign");
        String secret = secrets.get(params.get("app_key"));
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            plain.append(plain.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
        }
        return secret != null && LoginService.md5(plain + secret).equals(sign) ? params : null;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String rsaDecrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static String aes(int mode, String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For a test, as the operator: the user's message reminders switched off
     */
    public static void switchMessagesOff(String qid) {
        messagesOff.add(qid);
    }

    /**
     * For a test: the risk-control data (JSON) the user's device last sent, or null
     */
    public static String riskControl(String qid) {
        return riskControls.get(qid);
    }
}
