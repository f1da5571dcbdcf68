package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the operator's exit popups (popup-api.example/9/popup/onexit, DES-signed, answered
 * DES-encrypted, for the user of the access token) with their pictures (popup-api.example/pic/N),
 * and for the exit ad server (ads-api.example/msdk/getexit/..., parameters in the path), which
 * can't be had here. They answer what a test published for the game (app id, package name): no
 * popup (no onexitList) and the plain ("default") exit window until then.
 */
public class ExitPopups {
    private static final Map<String, List<JSONObject>> popups = new ConcurrentHashMap<String, List<JSONObject>>();
    private static final Map<String, JSONObject> ads = new ConcurrentHashMap<String, JSONObject>();
    private static final List<byte[]> pictures = new ArrayList<byte[]>();

    static void register() {
        StandInServer.route("popup-api.example/9/popup/onexit", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = LoginService.signedParams(exchange);
                Accounts.Account account = p == null ? null : Accounts.byToken(p.get("access_token"));
                JSONObject answer = LoginService.json("errmsg", account == null ? "登录已过期" : "");
                LoginService.put(answer, "errno", account == null ? 4001 : 0);
                LoginService.put(answer, "time", System.currentTimeMillis() / 1000);
                if (account != null) {
                    List<JSONObject> items = popups.get(p.get("appid"));
                    JSONObject data = new JSONObject();
                    if (items != null) {
                        LoginService.put(data, "onexitList", new JSONArray(items));
                    }
                    LoginService.put(answer, "data", data);
                }
                StandInServer.reply(exchange, 200, LoginService.des(Cipher.ENCRYPT_MODE, answer.toString()));
            }
        });
        StandInServer.route("popup-api.example/pic", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] picture;
                synchronized (pictures) {
                    int n = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1).replace(".png", ""));
                    picture = n < pictures.size() ? pictures.get(n) : null;
                }
                StandInServer.replyPicture(exchange, picture);
            }
        });
        StandInServer.route("ads-api.example/msdk/getexit", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] path = exchange.getRequestURI().getPath().split("/");
                JSONObject data = path.length > 4 && "package_name".equals(path[3]) ? ads.get(path[4]) : null;
                if (data == null) {
                    data = LoginService.json("window_type", "default");
                }
                JSONObject answer = LoginService.json("errmsg", "");
                LoginService.put(answer, "errno", 0);
                LoginService.put(answer, "data", data);
                StandInServer.reply(exchange, 200, answer.toString());
            }
        });
    }

    /**
     * For a test, as the operator: a notice popup (its lines) shown when the game's users quit
     */
    public static void publishNotice(String appId, String... lines) {
        JSONObject item = LoginService.json("type", "notice", "url", "", "pic", "");
        LoginService.put(item, "notice", new JSONArray(Arrays.asList(lines)));
        popups.computeIfAbsent(appId, k -> new ArrayList<JSONObject>()).add(item);
    }

    /**
     * For a test, as the operator: a picture popup (its picture, the link it opens) shown when the game's users quit
     */
    public static void publishPicturePopup(String appId, String pic, String url) {
        popups.computeIfAbsent(appId, k -> new ArrayList<JSONObject>()).add(LoginService.json("type", "pic", "url", url, "pic", pic));
    }

    /**
     * For a test, as the operator: a picture served here
     *
     * @return its url
     */
    public static String publishPicture(byte[] png) {
        synchronized (pictures) {
            pictures.add(png);
            return "http://popup-api.example/pic/" + (pictures.size() - 1) + ".png";
        }
    }

    /**
     * For a test, as the advertiser: the exit ad of a package (JSON of the "news" or "pic" window content)
     */
    public static void publishAd(String packageName, String windowType, String windowContent) throws Exception {
        JSONObject data = LoginService.json("window_type", windowType);
        LoginService.put(data, "window_content", new JSONObject(windowContent));
        ads.put(packageName, data);
    }
}
