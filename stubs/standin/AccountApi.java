package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for Qihoo's account calls on the open API (method=UserIntf.*, for the user of the
 * access_token): sending an SMS code to bind a phone (no SMS can be sent here: the code is kept,
 * and a test reads it with smsCode, as the phone would receive it), binding the phone with that
 * code, and the user's profile: nickname, avatar upload (multipart) and the avatar picture.
 * State is kept per qid.
 */
public class AccountApi {
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> pendingPhones = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    static final Map<String, String> phones = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> nicks = new ConcurrentHashMap<String, String>();
    private static final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();

    /**
     * A call for the user of the access token: the answer's content, or the error message (a String)
     */
    private abstract static class UserCall implements HttpHandler {
        abstract Object answer(Accounts.Account account, Map<String, String> params, HttpExchange exchange)
                throws IOException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> params = StandInServer.params(exchange);
            Accounts.Account account = Accounts.byToken(params.get("access_token"));
            Object content = account == null ? "access token 无效" : answer(account, params, exchange);
            boolean refused = content instanceof String;
            JSONObject answer = LoginService.json("error_msg", refused ? (String) content : "");
            LoginService.put(answer, "error_code", refused ? 1 : 0);
            LoginService.put(answer, "content", refused ? new JSONObject() : content);
            StandInServer.reply(exchange, 200, answer.toString());
        }
    }

    static void register() {
        route("sendSmsCode", new UserCall() {
            @Override
            Object answer(Accounts.Account account, Map<String, String> params, HttpExchange exchange) {
                String mobile = params.get("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return "手机号格式不正确";
                }
                pendingPhones.put(account.qid, mobile);
                smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return LoginService.json("mobile", mobile);
            }
        });
        route("bindMobile", new UserCall() {
            @Override
            Object answer(Accounts.Account account, Map<String, String> params, HttpExchange exchange) {
                String mobile = pendingPhones.get(account.qid);
                String code = mobile == null ? null : smsCodes.get(mobile);
                if (code == null || !code.equals(params.get("sms_code"))) {
                    return "验证码错误";
                }
                smsCodes.remove(mobile);
                pendingPhones.remove(account.qid);
                phones.put(account.qid, mobile);
                return LoginService.json("mobile", mobile);
            }
        });
        route("getProfile", new UserCall() {
            @Override
            Object answer(Accounts.Account account, Map<String, String> params, HttpExchange exchange) {
                return profile(account);
            }
        });
        route("modifyNick", new UserCall() {
            @Override
            Object answer(Accounts.Account account, Map<String, String> params, HttpExchange exchange) {
                String nick = params.get("nick");
                if (nick == null || nick.trim().isEmpty()) {
                    return "昵称不能为空";
                }
                nicks.put(account.qid, nick.trim());
                return profile(account);
            }
        });
        route("uploadAvatar", new UserCall() {
            @Override
            Object answer(Accounts.Account account, Map<String, String> params, HttpExchange exchange)
                    throws IOException {
                byte[] picture = filePart(exchange);
                if (picture == null || picture.length == 0) {
                    return "没有收到图片";
                }
                avatars.put(account.qid, picture);
                return profile(account);
            }
        });
        StandInServer.route("api.example/10/avatar", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.replyPicture(exchange, avatars.get(String.valueOf(StandInServer.params(exchange).get("qid"))));
            }
        });
    }

    private static void route(String method, HttpHandler call) {
        StandInServer.route("api.example/10/intf.php?method=UserIntf." + method, call);
    }

    static JSONObject profile(Accounts.Account account) {
        String nick = nicks.get(account.qid);
        return LoginService.json("qid", account.qid, "nick", nick == null ? account.name : nick, "avatar",
                avatars.containsKey(account.qid) ? "http://api.example/10/avatar?qid=" + account.qid : "");
    }

    /**
     * The file of a multipart/form-data body, or null
     */
    private static byte[] filePart(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(StandInServer.body(exchange), StandardCharsets.ISO_8859_1);
        int file = body.indexOf("filename=");
        int start = body.indexOf("\r\n\r\n", file) + 4;
        int end = body.indexOf("\r\n--" + boundary, start);
        if (!type.startsWith("multipart/form-data") || file < 0 || end < 0) {
            return null;
        }
        return body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * For a test, as the phone receives it: the SMS code last sent to the number, or null
     */
    public static String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /**
     * For a test: the phone bound to the account, or null
     */
    public static String phone(String qid) {
        return phones.get(qid);
    }

    /**
     * For a test: the avatar picture uploaded for the account, or null
     */
    public static byte[] avatar(String qid) {
        return avatars.get(qid);
    }
}
