package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the game proxy server: the game-proxy user of a Qihoo access token.
 */
class GameProxy {

    static void register() {
        StandInServer.route("gameproxy.sdkvendor.example/game_agent/getXMUserInfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Accounts.Account account = Accounts.byToken(StandInServer.params(exchange).get("access_token"));
                if (account == null) {
                    StandInServer.reply(exchange, 401, "{\"error\":\"invalid access_token\"}");
                    return;
                }
                StringBuilder token = new StringBuilder();
                for (byte b : ("{\"username\":\"" + account.name + "\"}").getBytes("UTF-8")) {
                    token.append(String.format("%02x", b));
                }
                StandInServer.reply(exchange, 200, "{\"user_id\":\"xm_" + account.qid + "\",\"channel_user_id\":\""
                        + account.qid + "\",\"token\":\"" + token + "\"}");
            }
        });
    }
}
