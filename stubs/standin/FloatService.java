package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game center's float-window services, which can't be had here: the switch
 * that turns a game's float window on or off (isFloatOpen, on unless a test turns it off), and
 * the profile of the personal page: the user of the T login cookie that comes with the request
 * (nick and avatar as the account API keeps them) and the benefits that the game's operator set
 * up (a test sets them, each with its icon picture, which this server also serves). Requests
 * must be signed as the SDK signs them (GET: "sign", form POST: "signid").
 */
public class FloatService {
    private static final Set<String> closed = ConcurrentHashMap.newKeySet();
    private static final Map<String, List<JSONObject>> benefits = new ConcurrentHashMap<String, List<JSONObject>>();
    private static final Map<String, byte[]> icons = new ConcurrentHashMap<String, byte[]>();
    /** The paths of the icons that were fetched, in order */
    public static final List<String> iconRequests = new CopyOnWriteArrayList<String>();

    static void register() {
        StandInServer.route("gc.gamecenter.example/xgamebox/isFloatOpen", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = signedParams(exchange);
                JSONObject answer = LoginService.json();
                LoginService.put(answer, "result", p == null ? -1 : closed.contains(p.get("pname")) ? 0 : 1);
                StandInServer.reply(exchange, 200, answer.toString());
            }
        });
        StandInServer.route("api.gamecenter.example/10/user/profile", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = signedParams(exchange);
                JSONObject answer = LoginService.json();
                if (p == null) {
                    LoginService.put(answer, "errno", 5);
                } else {
                    Accounts.Account account = Accounts.byToken(LoginService.cookie(exchange, "T"));
                    if (account != null) {
                        LoginService.put(answer, "user", AccountApi.profile(account));
                    }
                    List<JSONObject> list = benefits.get(String.valueOf(p.get("appid")));
                    LoginService.put(answer, "benefit", new JSONArray(list == null ? new ArrayList<JSONObject>() : list));
                    LoginService.put(answer, "hasrank", 0);
                }
                StandInServer.reply(exchange, 200, LoginService.des(Cipher.ENCRYPT_MODE, answer.toString()));
            }
        });
        StandInServer.route("api.gamecenter.example/10/benefit/icon", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                iconRequests.add(exchange.getRequestURI().toString());
                byte[] icon = icons.get(String.valueOf(StandInServer.params(exchange).get("id")));
                if (icon == null) {
                    StandInServer.reply(exchange, 404, "no icon");
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, icon.length);
                OutputStream out = exchange.getResponseBody();
                out.write(icon);
                out.close();
            }
        });
    }

    /**
     * The query's and a form body's parameters, when "sign" (or "signid") is md5 of the others
     * ("m" aside), sorted by name, with the key; else null
     */
    private static Map<String, String> signedParams(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            raw = (raw == null ? "" : raw + "&") + new String(StandInServer.body(exchange), "UTF-8");
        }
        List<String> pieces = new ArrayList<String>();
        Map<String, String> params = new HashMap<String, String>();
        for (String piece : String.valueOf(raw).split("&")) {
            int eq = piece.indexOf('=');
            if (eq > 0) {
                String name = piece.substring(0, eq);
                params.put(name, URLDecoder.decode(piece.substring(eq + 1), "UTF-8"));
                if (!name.equals("m") && !name.equals("sign") && !name.equals("signid")) {
                    pieces.add(piece);
                }
            }
        }
        Collections.sort(pieces, (a, b) -> a.substring(0, a.indexOf('=')).compareTo(b.substring(0, b.indexOf('='))));
        String sign = params.containsKey("signid") ? params.get("signid") : params.get("sign");
        return LoginService.md5(String.join("&", pieces) + LoginService.DES_KEY).equals(sign) ? params : null;
    }

    /**
     * For a test: the game's float window is off (or on again)
     */
    public static void setFloatOpen(String packageName, boolean open) {
        if (open) {
            closed.remove(packageName);
        } else {
            closed.add(packageName);
        }
    }

    /**
     * For a test, as the game's operator: a benefit of the game (appid), with its icon picture;
     * returns the icon's address
     */
    public static String addBenefit(String appId, String title, String content, byte[] icon) {
        String id = String.valueOf(icons.size() + 1);
        icons.put(id, icon);
        String url = "https://api.gamecenter.example/10/benefit/icon?id=" + id;
        List<JSONObject> list = benefits.get(appId);
        if (list == null) {
            list = new CopyOnWriteArrayList<JSONObject>();
            benefits.put(appId, list);
        }
        list.add(LoginService.json("title", title, "content", content, "icon", url, "type", "gift", "url", ""));
        return url;
    }
}
