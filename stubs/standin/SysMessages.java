package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the system-message server (msg.mgame.360.cn/msg/*.json), which can't be had here.
 * Requests are signed with the game's secret. It keeps the messages sent to each user (a test
 * sends them, as the operator would) and answers: get_latest, the user's unread messages;
 * get_list, a page of ten messages older than last_id (dir 0; last_id 0 is the newest), newest
 * first, with "more" when older ones remain; mark, the msg_ids read.
 */
public class SysMessages {
    private static final List<JSONObject> messages = new ArrayList<JSONObject>();

    static void register() {
        StandInServer.route("msg.mgame.360.cn/msg/get_latest.json", new Call() {
            @Override
            void answer(JSONObject answer, Map<String, String> p) {
                JSONArray msgs = new JSONArray();
                for (JSONObject msg : of(p.get("user_id"))) {
                    if (msg.optInt("is_read") == 0) {
                        msgs.put(msg);
                    }
                }
                LoginService.put(answer, "msgs", msgs);
                LoginService.put(answer, "new_cnts", LoginService.json());
                LoginService.put(answer, "pkg_conf", LoginService.json("guide_ver", ""));
            }
        });
        StandInServer.route("msg.mgame.360.cn/msg/get_list.json", new Call() {
            @Override
            void answer(JSONObject answer, Map<String, String> p) {
                long lastId = Long.parseLong(p.get("last_id"));
                JSONArray msgs = new JSONArray();
                int more = 0;
                for (JSONObject msg : of(p.get("user_id"))) {
                    if (lastId == 0 || Long.parseLong(msg.optString("msg_id")) < lastId) {
                        if (msgs.length() == 10) {
                            more = 1;
                        } else {
                            msgs.put(msg);
                        }
                    }
                }
                LoginService.put(answer, "msgs", msgs);
                LoginService.put(answer, "more", more);
            }
        });
        StandInServer.route("msg.mgame.360.cn/msg/mark.json", new Call() {
            @Override
            void answer(JSONObject answer, Map<String, String> p) {
                List<String> ids = Arrays.asList(p.get("msg_ids").split(","));
                for (JSONObject msg : of(p.get("user_id"))) {
                    if (ids.contains(msg.optString("msg_id"))) {
                        LoginService.put(msg, "is_read", 1);
                    }
                }
            }
        });
    }

    /**
     * A signed call: its answer, with error_code 0; a bad sign gets error_code 1
     */
    private abstract static class Call implements HttpHandler {
        abstract void answer(JSONObject answer, Map<String, String> params);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> p = UserConfigApi.signed(exchange.getRequestURI().getRawQuery());
            JSONObject answer = LoginService.json("error", p == null ? "签名错误" : "");
            LoginService.put(answer, "error_code", p == null ? 1 : 0);
            if (p != null) {
                synchronized (messages) {
                    answer(answer, p);
                }
            }
            StandInServer.reply(exchange, 200, answer.toString());
        }
    }

    /**
     * The user's messages, newest first
     */
    private static List<JSONObject> of(String qid) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject msg : messages) {
            if (msg.optString("qid").equals(qid)) {
                list.add(0, msg);
            }
        }
        return list;
    }

    /**
     * For a test, as the operator: a message to the user
     */
    public static void send(String qid, String title, String content) {
        synchronized (messages) {
            JSONObject msg = LoginService.json("msg_id", String.valueOf(messages.size() + 1), "qid", qid,
                    "title", title, "content", content);
            LoginService.put(msg, "is_read", 0);
            messages.add(msg);
        }
    }

    /**
     * For a test: whether the user has read the message with this title
     */
    public static boolean isRead(String qid, String title) {
        synchronized (messages) {
            for (JSONObject msg : of(qid)) {
                if (msg.optString("title").equals(title)) {
                    return msg.optInt("is_read") == 1;
                }
            }
            return false;
        }
    }
}
